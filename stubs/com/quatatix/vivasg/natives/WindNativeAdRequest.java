package com.quatatix.vivasg.natives;

import com.quatatix.vivasg.WindAdRequest;

import java.util.Map;

/** Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which can't be had here: a native ad request for a number of ads. */
public class WindNativeAdRequest extends WindAdRequest {
    private final int adCount;

    public WindNativeAdRequest(String placementId, String userId, int adCount, Map<String, ?> options) {
        super(placementId, userId, options);
        this.adCount = adCount;
    }

    public int getAdCount() {
        return adCount;
    }
}
