/*
 * Builds a JSON body holding the event code, the request's placement and load ids, and the
 * strategy's channel id and eCPM. Each part is added only when its source is not null, and the
 * body is posted to the endpoint's URL.
 */
package com.quatatix.vivatb.models;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.utils.HttpSender;
import com.quatatix.vivatb.utils.url.ServerUrlBuilder;

import org.json.JSONObject;

/** Sends a metrics event (by code) of a placement's source to a server endpoint. */
public class AdEventTracker {
    public static void addEvent(int code, WindMillAdRequest request, AdStrategy strategy, String endpoint) {
        try {
            JSONObject o = new JSONObject();
            o.put("code", code);
            if (request != null) {
                o.put("placement_id", request.getPlacementId());
                o.put("load_id", request.getLoadId());
            }
            if (strategy != null) {
                o.put("channel_id", strategy.getChannelId());
                o.put("ecpm", strategy.getEcpm());
            }
            // Any exception while building or sending is caught and dropped here, so a failed
            // report does not reach the caller.
            HttpSender.send(ServerUrlBuilder.url(endpoint), o.toString(), null);
        } catch (Exception ignored) {
        }
    }
}
