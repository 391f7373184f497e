/*
 * Draws a fixed invite link as a QR code bitmap with ZXing, shows the link as text and wires copy
 * and open buttons. If encoding fails, a toast suggests copying the link instead.
 */
package com.github.tvbox.osc.ui.activity;

import android.graphics.Bitmap;

import androidx.base.ActivityOfficialChannelBinding;
import androidx.base.OfficialChannelClickListener;
import androidx.base.Toasts;
import androidx.base.UiUtils;

import com.github.tvbox.osc.base.BaseVbActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;

public final class OfficialChannelActivity extends BaseVbActivity<ActivityOfficialChannelBinding> {

    public final String qrUrl = "https://channel.example/s/invite";

    @Override
    public boolean showTitleBar() {
        return true;
    }

    @Override
    public void init() {
        // 216 dp converted to pixels and used for both width and height, so the code is square.
        final int size = UiUtils.dpToPx(216.0F);
        final String url = qrUrl;
        Bitmap bmp;
        try {
            // The hints give UTF-8 text encoding and a quiet-zone margin of 1 module instead of
            // ZXing's larger default.
            BitMatrix m = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size,
                    new HashMap<EncodeHintType, Object>() {
                        {
                            put(EncodeHintType.CHARACTER_SET, "utf-8");
                            put(EncodeHintType.MARGIN, 1);
                        }
                    });
            int w = m.getWidth(), h = m.getHeight();
            int[] pix = new int[w * h];
            // Fills pixels row by row at index y * w + x: set modules become opaque black
            // (0xFF000000) and all others opaque white (0xFFFFFFFF).
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    pix[y * w + x] = m.get(x, y) ? -16777216 : -1;
            bmp = Bitmap.createBitmap(pix, 0, w, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            bmp = null;
        }
        if (bmp != null) {
            getBinding().ivQrCode.setImageBitmap(bmp);
        } else {
            Toasts.show("二维码生成失败，可复制链接打开");
        }
        // The link text is set whether or not the bitmap was built, so the user can still copy it.
        getBinding().tvLink.setText(qrUrl);
        getBinding().btnCopy.setOnClickListener(new OfficialChannelClickListener(this, 0));
        getBinding().btnOpen.setOnClickListener(new OfficialChannelClickListener(this, 1));
    }
}
