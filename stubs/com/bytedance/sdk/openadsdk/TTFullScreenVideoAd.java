package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstandin.PlainAd;

/**
 * Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: a full-screen video
 * (also the new-style interstitial), shown over the activity.
 */
public class TTFullScreenVideoAd extends TTBaseAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public TTFullScreenVideoAd(AdSlot slot) {
        super(slot);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public boolean isReady() {
        return !shown;
    }

    /** Returns false when there is no live activity to show in. */
    public boolean showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        shown = true;
        return PlainAd.showFullScreen(activity, () -> l.onAdShow(), () -> l.onAdVideoBarClick(), () -> {
            l.onVideoComplete();
            l.onAdClose();
        }) != null;
    }
}
