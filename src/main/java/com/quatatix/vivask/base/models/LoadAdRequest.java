/*
 * Takes the placement from a native ad request and gives each instance a new random load id. The
 * caller sets the bid and count terms, and toJson then produces the body posted to the ad server.
 */
package com.quatatix.vivask.base.models;

import com.quatatix.vivasg.natives.WindNativeAdRequest;

import org.json.JSONObject;

import java.util.UUID;

/** One load sent to the ad server: the placement, how many ads, the bid terms and ids. */
public class LoadAdRequest {
    private final String placementId;
    /**
     * A fresh UUID per instance, so each load has its own id that links its units and its reported
     * points.
     */
    private final String loadId = UUID.randomUUID().toString();
    private String bidToken;
    private int bidFloor;
    private String currency;
    private int adCount;
    private String traceId;

    public LoadAdRequest(WindNativeAdRequest request) {
        placementId = request.getPlacementId();
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAd_count(int adCount) {
        this.adCount = adCount;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * placement_id, load_id, ad_count and bid_floor are always written, as 0 when unset. putOpt
     * leaves out bid_token, currency and trace_id when they are null. Any JSON error is swallowed
     * and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("placement_id", placementId).put("load_id", loadId).put("ad_count", adCount)
                    .put("bid_floor", bidFloor).putOpt("bid_token", bidToken)
                    .putOpt("currency", currency).putOpt("trace_id", traceId);
        } catch (Exception ignored) {
        }
        return o;
    }
}
