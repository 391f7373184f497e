package com.quatatix.vivatb;

import java.util.HashMap;
import java.util.Map;

/** An ad request: the placement, the user, options, the ad type and count, and the id of the current load. */
public class WindMillAdRequest {
    public static final int REWARD = 1;
    public static final int SPLASH = 2;
    public static final int INTERSTITIAL = 4;
    public static final int NATIVE = 5;
    public static final int BANNER = 7;

    /** Set when a load's result has been handed out. */
    public boolean isLoadToOut;
    /** The id of the load a refresh or reload came from. */
    public String orginLoadId;

    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private final int adType;
    private int adCount = 1;
    private String loadId;
    private boolean refreshRequest;

    public WindMillAdRequest(String placementId, String userId, Map<String, Object> options, int adType) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options != null ? options : new HashMap<String, Object>();
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        if (this.loadId == null) orginLoadId = loadId;
        this.loadId = loadId;
    }

    public boolean isRefreshRequest() {
        return refreshRequest;
    }

    public void setRefreshRequest(boolean refreshRequest) {
        this.refreshRequest = refreshRequest;
    }

    /** Whether the option named holds "1" (a check the server asked for on this placement). */
    public boolean ischeckCheat(String key) {
        Object v = options.get(key);
        return v != null && "1".equals(String.valueOf(v));
    }
}
