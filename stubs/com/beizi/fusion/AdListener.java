package com.beizi.fusion;

/** Stand-in for the Beizi (fusion) ad SDK, which can't be had here: what a splash ad reports. */
public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int code);

    void onAdShown();

    void onAdClicked();

    void onAdTick(long millisLeft);

    void onAdClosed();
}
