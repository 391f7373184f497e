/*
 * Holds one process-wide set of SDK settings, starting from defaults, which update() overwrites
 * from a JSON object served with the strategies. Each scalar key that is absent keeps its current
 * value, so a partial object changes only the settings it names. update() and getQuickAppSchemes()
 * share the instance lock, so a reader never sees the scheme list half rebuilt. The report query
 * string is static and never null, because it starts as "" and null is stored as "".
 */
package com.quatatix.vivatb.strategy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The SDK settings the configuration serves with the strategies ("sdk_config"), with their defaults. */
public class WMSdkConfig {
    private static final WMSdkConfig INSTANCE = new WMSdkConfig();
    private static String serverQueryString = "";

    /**
     * 30 × 60 × 1000 = 1,800,000; the L suffix makes the product a long.
     */
    private long readyExpired = 30 * 60 * 1000L;
    private long loadPeriodTime = 0L;
    private int quickAppCollectionRatio = 0;
    private final List<String> quickAppSchemes = new ArrayList<>();
    private boolean enableAppCheck = false;

    public static WMSdkConfig sharedInstance() {
        return INSTANCE;
    }

    /** Query string the report urls carry (the app id, set at start). */
    public static String getServerQueryString() {
        return serverQueryString;
    }

    public static void setServerQueryString(String query) {
        serverQueryString = query == null ? "" : query;
    }

    /** Takes the settings the configuration served. */
    public synchronized void update(JSONObject json) {
        if (json == null) return;
        // Each opt call falls back to the current field, so a missing or unparsable key changes
        // nothing: {"load_period_time":5000} updates only loadPeriodTime.
        readyExpired = json.optLong("ready_expired", readyExpired);
        loadPeriodTime = json.optLong("load_period_time", loadPeriodTime);
        quickAppCollectionRatio = json.optInt("quick_app_ratio", quickAppCollectionRatio);
        enableAppCheck = json.optBoolean("app_check", enableAppCheck);
        JSONArray schemes = json.optJSONArray("quick_app_schemes");
        // The schemes are replaced only when the array is present; an empty array clears them.
        if (schemes != null) {
            quickAppSchemes.clear();
            for (int i = 0; i < schemes.length(); i++) quickAppSchemes.add(schemes.optString(i));
        }
    }

    public long getReadyExpired() {
        return readyExpired;
    }

    /** Shortest time between two loads of a placement. */
    public long getLoadPeriodTime() {
        return loadPeriodTime;
    }

    public int getQuickAppSchenemCollectionRatio() {
        return quickAppCollectionRatio;
    }

    /**
     * Returns a copy, so callers cannot change the stored list or race with update().
     */
    public synchronized List<String> getQuickAppSchemes() {
        return new ArrayList<>(quickAppSchemes);
    }

    public boolean isEnableAppCheck() {
        return enableAppCheck;
    }
}
