package com.quatatix.vivasg;

import java.util.Map;

/** Stand-in for the Sigmob ad SDK (relocated here as com.quatatix.vivasg), which can't be had here: an ad request. */
public class WindAdRequest {
    private final String placementId;
    private final String userId;

    public WindAdRequest(String placementId, String userId, Map<String, ?> options) {
        this.placementId = placementId;
        this.userId = userId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public void setExtOptions(Map<String, Object> ext) {
    }
}
