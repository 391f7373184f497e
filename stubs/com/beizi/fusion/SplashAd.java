package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adstandin.PlainAd;

/**
 * Stand-in for the Beizi (fusion) ad SDK, which can't be had here: a splash ad, shown in the
 * app's container with a "Skip" button (or the app's own skip view when one is given).
 */
public class SplashAd extends BeiziBaseAd {
    private final View skipView;
    private final AdListener listener;

    public SplashAd(Context context, View skipView, String placementId, AdListener listener, long timeoutMillis) {
        super(context, placementId);
        this.skipView = skipView;
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        load(listener::onAdLoaded, listener::onAdFailedToLoad);
    }

    public void show(ViewGroup container) {
        if (!isLoaded()) {
            return;
        }
        shown = true;
        PlainAd.showIn(container, listener::onAdClicked, listener::onAdClosed);
        if (skipView != null) {
            skipView.setOnClickListener(v -> listener.onAdClosed());
        }
        PlainAd.post(listener::onAdShown);
    }

    /** Tells the network the loaded ad was not shown. */
    public void reportNotShow() {
    }
}
