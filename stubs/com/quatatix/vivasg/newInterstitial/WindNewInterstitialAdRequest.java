package com.quatatix.vivasg.newInterstitial;

import com.quatatix.vivasg.WindAdRequest;

import java.util.Map;

/** Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which can't be had here: an interstitial ad request. */
public class WindNewInterstitialAdRequest extends WindAdRequest {
    public WindNewInterstitialAdRequest(String placementId, String userId, Map<String, ?> options) {
        super(placementId, userId, options);
    }
}
