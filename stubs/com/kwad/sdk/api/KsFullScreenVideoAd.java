package com.kwad.sdk.api;

import android.app.Activity;

import adstandin.PlainAd;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: a full-screen video, shown over the activity. */
public class KsFullScreenVideoAd extends BaseKSAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    public KsFullScreenVideoAd(KsScene scene) {
        super(scene);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    /**
     * Config is never read in this stub, unlike the real SDK, which shapes the shown video by it.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final FullScreenVideoAdInteractionListener l = listener;
        shown = true;
        if (PlainAd.showFullScreen(activity, () -> l.onVideoPlayStart(), () -> l.onAdClicked(), () -> {
            l.onVideoPlayEnd();
            l.onPageDismiss();
        }) == null) {
            l.onVideoPlayError(5003, 0);
        }
    }
}
