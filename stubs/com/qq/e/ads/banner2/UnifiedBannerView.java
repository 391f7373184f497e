package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import adstandin.PlainAd;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which can't be had here: a banner view. loadAD puts a
 * plain ad with a "Close" button in it (no fill for a placement in PlainAd.NO_FILL, or before the
 * SDK is started); it reports exposure once attached to a window, clicks and the close.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String placementId;
    private final UnifiedBannerADListener listener;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private boolean loaded;
    private boolean exposed;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String placementId, UnifiedBannerADListener listener) {
        this(activity, placementId, listener, null, null);
    }

    public UnifiedBannerView(Activity activity, String placementId, UnifiedBannerADListener listener, Map<String, String> options, String token) {
        super(activity);
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    /** Refresh interval in seconds; 0 keeps the one ad. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        PlainAd.post(() -> {
            if (destroyed) {
                return;
            }
            if (!GDTAdSdk.isStarted() || !PlainAd.hasFill(placementId)) {
                listener.onNoAD(new AdError(PlainAd.NO_FILL_CODE, "no fill: " + placementId));
                return;
            }
            loaded = true;
            extraInfo.put("request_id", "gdt-" + placementId + "-" + System.nanoTime());
            removeAllViews();
            addView(PlainAd.closable(getContext(), "Close", () -> listener.onADClicked(), () -> {
                removeAllViews();
                listener.onADClosed();
            }), new LayoutParams(-1, -1));
            listener.onADReceive();
            if (isAttachedToWindow()) {
                expose();
            }
        });
    }

    private void expose() {
        if (loaded && !exposed) {
            exposed = true;
            listener.onADExposure();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    public int getECPM() {
        return loaded ? PlainAd.price(placementId) : -1;
    }

    public Map<String, Object> getExtraInfo() {
        return loaded ? extraInfo : null;
    }

    public void sendWinNotification(Map<String, Object> info) {
    }

    public void sendLossNotification(Map<String, Object> info) {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
