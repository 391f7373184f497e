/*
 * fromJson builds a unit from one element of the server's ads array and tags it with the
 * placement. The loader then sets its load id and adds it to the cache.
 */
package com.quatatix.vivask.base.models;

import com.quatatix.vivacn.common.track.BaseMacroCommon;
import com.quatatix.vivask.base.models.rtb.BiddingResponse;

import org.json.JSONObject;

/** One ad the server returned: its ids, texts, price (when bid) and tracking macros. */
public class BaseAdUnit {
    public BiddingResponse bidding_response;
    public String placementId;
    public String title;
    public String desc;
    /** Whether the unit may be handed out again from the cache. */
    public boolean reusable;
    private String requestId;
    private String loadId;
    private final BaseMacroCommon macroCommon = new BaseMacroCommon();

    public static BaseAdUnit fromJson(String placementId, JSONObject o) {
        BaseAdUnit unit = new BaseAdUnit();
        unit.placementId = placementId;
        // With a null fallback, requestId stays null when the key is absent, so reports built from
        // this unit carry a null request id.
        unit.requestId = o.optString("request_id", null);
        unit.title = o.optString("title", "");
        unit.desc = o.optString("desc", "");
        unit.reusable = o.optBoolean("reusable", false);
        // A price object is made only when the element has ecpm. Units without it keep
        // bidding_response null, which the cache sorts as price 0. The currency defaults to CNY.
        if (o.has("ecpm")) {
            unit.bidding_response = new BiddingResponse();
            unit.bidding_response.ecpm = o.optInt("ecpm");
            unit.bidding_response.currency = o.optString("currency", "CNY");
        }
        return unit;
    }

    public void setLoad_id(String loadId) {
        this.loadId = loadId;
    }

    public String getRequestId() {
        return requestId;
    }

    public BaseMacroCommon getMacroCommon() {
        return macroCommon;
    }
}
