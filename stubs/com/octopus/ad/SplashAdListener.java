package com.octopus.ad;

/** Stand-in for the Octopus ad SDK, which can't be had here: what a splash ad reports. */
public interface SplashAdListener {
    void onAdLoaded();

    void onAdCacheLoaded(boolean cached);

    void onAdFailedToLoad(int code);

    void onAdShown();

    void onAdClicked();

    void onAdTick(long millisLeft);

    void onAdClosed();
}
