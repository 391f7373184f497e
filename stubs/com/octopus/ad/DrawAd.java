package com.octopus.ad;

import android.content.Context;

/** Stand-in for the Octopus ad SDK, which can't be had here: loads one draw (full-screen feed) ad. */
public class DrawAd extends OctopusBaseAd {
    private final DrawAdListener listener;

    public DrawAd(Context context, String placementId, DrawAdListener listener) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onAdLoaded(new NativeAdResponse(this)), listener::onAdFailed);
    }
}
