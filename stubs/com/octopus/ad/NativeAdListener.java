package com.octopus.ad;

/** Stand-in for the Octopus ad SDK, which can't be had here: the outcome of a native ad request. */
public interface NativeAdListener {
    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(int code);
}
