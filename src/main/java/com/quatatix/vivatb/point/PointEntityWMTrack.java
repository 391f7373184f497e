/*
 * Builds a tracking result entity through WindTracking. It fixes the ac type to "track", uses code
 * as the category, and fills event, aggr_placement_id and adtype. The setters add or change single
 * fields afterwards.
 */
package com.quatatix.vivatb.point;

import com.quatatix.vivacn.common.mta.PointEntitySuper;

/** The result of a tracking url hit. */
public class PointEntityWMTrack extends PointEntitySuper {

    public static PointEntityWMTrack WindTracking(String event, String code, String placementId, String adType) {
        PointEntityWMTrack t = new PointEntityWMTrack();
        t.setAc_type("track");
        t.setCategory(code);
        t.set("event", event);
        t.set("aggr_placement_id", placementId);
        t.set("adtype", adType);
        return t;
    }

    public void setLoad_id(Object v) { set("load_id", v); }
    public void setIs_success(String v) { set("is_success", v); }
    public void setAggr_channel_id(String v) { set("aggr_channel_id", v); }
    public void setAggr_appid(String v) { set("aggr_appid", v); }
    /**
     * Writes the same key that WindTracking fills, so a later call replaces that value.
     */
    public void setAggr_placement_id(String v) { set("aggr_placement_id", v); }
    public void setPlacement_id(String v) { set("placement_id", v); }
    /**
     * Takes an Object, so the HTTP status can be passed as a number or as text.
     */
    public void setHttp_code(Object v) { set("http_code", v); }
}
