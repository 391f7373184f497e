package com.beizi.fusion;

/** Stand-in for the Beizi (fusion) ad SDK, which can't be had here: what an interstitial reports. */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int code);

    void onAdShown();

    void onAdClick();

    void onAdClosed();
}
