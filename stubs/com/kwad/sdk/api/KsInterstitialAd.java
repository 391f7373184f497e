package com.kwad.sdk.api;

import android.app.Activity;

import adstandin.PlainAd;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: an interstitial, shown over the activity. */
public class KsInterstitialAd extends BaseKSAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    public KsInterstitialAd(KsScene scene) {
        super(scene);
    }

    public void setAdInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    /**
     * Config is never read in this stub, unlike the real SDK, which shapes the interstitial by it.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        final AdInteractionListener l = listener;
        shown = true;
        if (PlainAd.showFullScreen(activity, () -> {
            l.onAdShow();
            l.onVideoPlayStart();
        }, () -> l.onAdClicked(), () -> {
            l.onVideoPlayEnd();
            l.onAdClosed();
            l.onPageDismiss();
        }) == null) {
            l.onVideoPlayError(5003, 0);
        }
    }
}
