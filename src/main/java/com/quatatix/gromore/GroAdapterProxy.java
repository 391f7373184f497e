package com.quatatix.gromore;

import com.quatatix.toutiao.TouTiaoAdapterProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the GroMore SDK (Pangle's own mediation, the same SDK as Pangle's) and gives the GroMore
 * adapters its loader, error reasons and win/loss fields, as TouTiaoAdapterProxy does.
 */
public class GroAdapterProxy extends TouTiaoAdapterProxy {

    /** A map with just the ad's "request_id", or null when it has none. */
    public static Map<String, Object> getRequestId(Map<String, Object> mediaExtraInfo) {
        if (mediaExtraInfo == null || mediaExtraInfo.get("request_id") == null) {
            return null;
        }
        Map<String, Object> m = new HashMap<>();
        m.put("request_id", String.valueOf(mediaExtraInfo.get("request_id")));
        return m;
    }
}
