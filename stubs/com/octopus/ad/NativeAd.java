package com.octopus.ad;

import android.content.Context;

/** Stand-in for the Octopus ad SDK, which can't be had here: loads one native ad (a NativeAdResponse). */
public class NativeAd extends OctopusBaseAd {
    private final NativeAdListener listener;

    public NativeAd(Context context, String placementId, NativeAdListener listener) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onAdLoaded(new NativeAdResponse(this)), listener::onAdFailed);
    }
}
