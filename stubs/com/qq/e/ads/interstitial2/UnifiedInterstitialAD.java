package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import adstandin.PlainAd;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which can't be had here: an interstitial (half or full
 * screen). It loads a plain ad (no fill for a placement in PlainAd.NO_FILL, or before the SDK is
 * started) and shows it over the activity, reporting exposure, click and close.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String placementId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String placementId, UnifiedInterstitialADListener listener) {
        this(activity, placementId, listener, null, null);
    }

    public UnifiedInterstitialAD(Activity activity, String placementId, UnifiedInterstitialADListener listener, Map<String, String> options) {
        this(activity, placementId, listener, options, null);
    }

    public UnifiedInterstitialAD(Activity activity, String placementId, UnifiedInterstitialADListener listener, Map<String, String> options, String token) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * This setter and the four below ignore their arguments in this stub, whereas the real SDK
     * applies the download-confirm listener, load params, video option and video duration limits.
     */
    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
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
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    /**
     * In this stub it loads the same plain ad as loadAD, while the real SDK loads a full-screen
     * interstitial here rather than a half-screen one.
     */
    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return loaded && !shown && !destroyed;
    }

    public int getECPM() {
        return loaded ? PlainAd.price(placementId) : -1;
    }

    public void setBidECPM(int price) {
    }

    public Map<String, Object> getExtraInfo() {
        return loaded ? extraInfo : null;
    }

    /**
     * Win and loss notices are dropped in this stub, whereas the real SDK reports bidding results
     * with them.
     */
    public void sendWinNotification(Map<String, Object> info) {
    }

    public void sendLossNotification(Map<String, Object> info) {
    }

    public void show() {
        show(activity);
    }

    public void show(Activity act) {
        if (!isValid()) {
            return;
        }
        shown = true;
        dialog = PlainAd.showFullScreen(act, () -> {
            listener.onADOpened();
            listener.onADExposure();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        }, () -> listener.onADClicked(), () -> {
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            listener.onADClosed();
        });
        if (dialog == null) {
            listener.onRenderFail();
        }
    }

    public void showFullScreenAD(Activity act) {
        show(act);
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
