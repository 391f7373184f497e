/*
 * One shared instance, from getInstance, both sends ad events and keeps custom info. report builds
 * a JSON body from the event code, the placement id and the request id. When a strategy is given,
 * it also adds the strategy's channel, network placement id, ecpm and load id, then hands the body
 * to HttpSender for the "event" url. The two custom info maps are only stored and read back here.
 */
package com.quatatix.vivatb.strategy;

import com.quatatix.vivatb.utils.HttpSender;
import com.quatatix.vivatb.utils.url.ServerUrlBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a source's ad events by code (0 ready, 1 show, 2 click, 3 close, ...) to the event
 * endpoint, and keeps the custom info the app attaches to its loads.
 */
public class AdEventReporter {
    private static final AdEventReporter INSTANCE = new AdEventReporter();
    private final Map<String, Object> customInfo = new HashMap<>();
    private final Map<String, Map<String, Object>> placementCustomInfo = new HashMap<>();

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    public void report(int event, String placementId, AdStrategy strategy, Object requestId) {
        // Any exception while building or sending the event is caught and dropped, so reporting
        // never throws into its caller.
        try {
            JSONObject o = new JSONObject();
            o.put("event", event);
            o.put("placement_id", placementId);
            if (strategy != null) {
                o.put("channel_id", strategy.getChannelId());
                o.put("network_placement_id", strategy.getPlacementId());
                o.put("ecpm", strategy.getEcpm());
                o.put("load_id", strategy.getLoadId());
            }
            // A null request id is sent as an empty string, and any other object as its
            // String.valueOf, so 42 becomes "42".
            o.put("request_id", requestId == null ? "" : String.valueOf(requestId));
            HttpSender.send(ServerUrlBuilder.url("event"), o.toString(), null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Behaves exactly like report; both names reach the same code.
     */
    public void reportEvent(int event, String placementId, AdStrategy strategy, Object requestId) {
        report(event, placementId, strategy, requestId);
    }

    /** The app's custom info sent with every load. */
    public Map<String, Object> getCustomInfo() {
        // Returns the live map itself, or null when it is empty, so callers see later
        // setCustomInfo changes.
        return customInfo.isEmpty() ? null : customInfo;
    }

    public void setCustomInfo(Map<String, Object> info) {
        // Clears the map first, so a null or empty argument removes all earlier entries; otherwise
        // the entries are copied in.
        customInfo.clear();
        if (info != null) customInfo.putAll(info);
    }

    /** The app's custom info for one placement. */
    public Map<String, Object> getPlacementCustomInfo(String placementId) {
        return placementCustomInfo.get(placementId);
    }

    public void setPlacementCustomInfo(String placementId, Map<String, Object> info) {
        // Stores the given map itself, not a copy, and a later call for the same placement
        // replaces it.
        placementCustomInfo.put(placementId, info);
    }
}
