package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

import adstandin.PlainAd;

/** Stand-in for the Beizi (fusion) ad SDK, which can't be had here: an interstitial, shown over the activity. */
public class InterstitialAd extends BeiziBaseAd {
    private final InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId, InterstitialAdListener listener, long timeoutMillis, int type) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd() {
        load(listener::onAdLoaded, listener::onAdFailed);
    }

    public void showAd(Activity activity) {
        if (!isLoaded()) {
            return;
        }
        shown = true;
        PlainAd.showFullScreen(activity, listener::onAdShown, listener::onAdClick, listener::onAdClosed);
    }
}
