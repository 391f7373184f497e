package com.quatatix.vivasg.Splash;

import android.view.ViewGroup;

import com.quatatix.vivasg.WindBaseAd;

import adstandin.PlainAd;

/**
 * Stand-in for the Sigmob ad SDK (relocated here as com.quatatix.vivasg), which can't be had
 * here: a splash ad, shown in the app's container with a "Skip" button.
 */
public class WindSplashAD extends WindBaseAd {
    private final WindSplashADListener listener;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request);
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        String id = request.getPlacementId();
        load(() -> listener.onSplashAdLoadSuccess(id), e -> listener.onSplashAdLoadFail(e, id));
    }

    public void show(ViewGroup container) {
        final String id = request.getPlacementId();
        shown = true;
        PlainAd.showIn(container, () -> listener.onSplashAdClick(id), () -> {
            listener.onSplashAdSkip(id);
            listener.onSplashAdClose(id);
        });
        PlainAd.post(() -> listener.onSplashAdShow(id));
    }
}
