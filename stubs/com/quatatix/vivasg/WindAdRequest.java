package com.quatatix.vivasg;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Sigmob ad SDK (relocated here as com.quatatix.vivasg), which can't be had here: an ad request. */
public class WindAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options = new HashMap<>();
    private Map<String, Object> extOptions;

    public WindAdRequest(String placementId, String userId, Map<String, ?> options) {
        this.placementId = placementId;
        this.userId = userId;
        if (options != null) {
            this.options.putAll(options);
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public void setExtOptions(Map<String, Object> ext) {
        extOptions = ext;
    }

    public Map<String, Object> getExtOptions() {
        return extOptions;
    }
}
