package com.octopus.ad;

/** Stand-in for the Octopus ad SDK, which can't be had here: the outcome of a draw (full-screen feed) ad request. */
public interface DrawAdListener {
    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(int code);
}
