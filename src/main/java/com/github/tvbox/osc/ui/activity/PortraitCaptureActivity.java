/*
 * Extends the ZXing embedded capture activity to hide the viewfinder's laser line and keep the
 * system bars hidden. The bars are hidden again each time the window regains focus.
 */
package com.github.tvbox.osc.ui.activity;

import android.os.Bundle;

import androidx.base.SystemBarHelper;

import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * 隐藏扫描激光线的扫码界面。
 */
public final class PortraitCaptureActivity extends CaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which sets the scanner layout; if the barcode view or its
        // viewfinder is missing, it returns without changing anything.
        hideLaser();
        SystemBarHelper.hideSystemBars(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system bars can reappear while the window is unfocused, so they are hidden again
        // when focus returns.
        if (hasFocus) SystemBarHelper.hideSystemBars(this);
    }

    private void hideLaser() {
        DecoratedBarcodeView barcode = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        if (barcode == null) return;
        ViewfinderView vf = barcode.getViewFinder();
        if (vf == null) return;
        vf.setLaserVisibility(false);
    }
}
