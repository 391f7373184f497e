package com.octopus.ad;

import android.content.Context;
import android.view.ViewGroup;

import adstandin.PlainAd;

/**
 * Stand-in for the Octopus ad SDK, which can't be had here: a splash ad. It loads on loadAd() and
 * shows in the app's container with a "Skip" button.
 */
public class SplashAd extends OctopusBaseAd {
    private final SplashAdListener listener;

    public SplashAd(Context context, String placementId, SplashAdListener listener) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> {
            listener.onAdLoaded();
            listener.onAdCacheLoaded(true);
        }, listener::onAdFailedToLoad);
    }

    public void showAd(ViewGroup container) {
        if (!isValid()) {
            return;
        }
        shown = true;
        PlainAd.showIn(container, listener::onAdClicked, listener::onAdClosed);
        PlainAd.post(listener::onAdShown);
    }
}
