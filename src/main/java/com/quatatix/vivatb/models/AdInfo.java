/*
 * Collects what the app is told about one ad source. The constructor copies the network id, name,
 * network placement, eCPM and load id from the strategy. fillData then adds the placement, user
 * and ad type from the request, and fillNetWorkOption merges extra network options. With a null
 * strategy or request the fields keep their defaults: null strings and zero ints.
 */
package com.quatatix.vivatb.models;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.strategy.AdStrategy;

import java.util.HashMap;
import java.util.Map;

/** What the app is told about an ad source: its network, placements, price and load. */
public class AdInfo {
    private int networkId;
    private String networkName;
    private String networkPlacementId;
    private String eCPM;
    private String loadId;
    private String placementId;
    private String userId;
    private int adType;
    private final Map<String, Object> networkOptions = new HashMap<>();

    public AdInfo(AdStrategy strategy) {
        if (strategy != null) {
            networkId = strategy.getChannelId();
            networkName = strategy.getChannelName();
            networkPlacementId = strategy.getPlacementId();
            eCPM = strategy.getEcpm();
            loadId = strategy.getLoadId();
        }
    }

    /** Adds what the request says: the placement, user, ad type and load id. */
    public void fillData(WindMillAdRequest request) {
        if (request == null) return;
        placementId = request.getPlacementId();
        userId = request.getUserId();
        adType = request.getAdType();
        // The strategy's load id wins; the request's is used only when the strategy gave none, as
        // with a null strategy.
        if (loadId == null) loadId = request.getLoadId();
    }

    public void fillNetWorkOption(Map<String, Object> options) {
        // An option overwrites an earlier one with the same key; a null map adds nothing.
        if (options != null) networkOptions.putAll(options);
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String geteCPM() {
        return eCPM;
    }

    public String getLoadId() {
        return loadId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public int getAdType() {
        return adType;
    }

    public Map<String, Object> getNetworkOptions() {
        // Returns the live map, so changes made by a caller show up in this object.
        return networkOptions;
    }

    @Override
    public String toString() {
        return "AdInfo{network=" + networkId + " " + networkName + ", placement=" + placementId + "/" + networkPlacementId + ", ecpm=" + eCPM + "}";
    }
}
