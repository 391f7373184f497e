/*
 * send resolves "/ads" on the configured server and fails at once when none is set. Otherwise it
 * posts the request's JSON and parses the reply: it updates the placement's request record, then
 * turns each ad into a unit that is tagged with the load id, cached and collected. Every outcome
 * is posted to the main thread, so listeners always run there, even for an immediate failure.
 */
package com.quatatix.vivask.base.network;

import android.os.Handler;
import android.os.Looper;

import com.quatatix.vivask.base.SdkConfig;
import com.quatatix.vivask.base.common.AdCacheManager;
import com.quatatix.vivask.base.common.PlacementRequestRecord;
import com.quatatix.vivask.base.models.BaseAdUnit;
import com.quatatix.vivask.base.models.LoadAdRequest;
import com.quatatix.vivatb.utils.HttpSender;
import com.quatatix.volley.NetworkResponse;
import com.quatatix.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a load to the ad server's "/ads" and hands the units back on the main thread. The reply
 * {"ads":[...], "request_interval", "cache_mode", "cache_strategy"} also sets the placement's
 * rules; its units join the cache. An error reply {"code", "message"} or no server fails the load.
 */
public class AdRequestSender {
    /**
     * Used when no better code exists: no server, a reply that cannot be parsed, or a failure
     * without a response.
     */
    public static final int ERROR_NETWORK = -1;

    public interface Listener {
        void onAdResponse(List<BaseAdUnit> adUnits, LoadAdRequest loadAdRequest);

        void onLoadFail(int errorCode, String message, String url, LoadAdRequest loadAdRequest);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void send(final LoadAdRequest request, final Listener listener) {
        String base = SdkConfig.getInstance().getServerUrl();
        final String url = base == null || base.isEmpty() ? "" : base + "/ads";
        if (url.isEmpty()) {
            // Posted rather than called, so the listener never runs before send returns.
            MAIN.post(() -> listener.onLoadFail(ERROR_NETWORK, "no ad server set", url, request));
            return;
        }
        HttpSender.send(url, request.toJson().toString(), new HttpSender.Callback() {
            @Override
            public void onResponse(NetworkResponse response) {
                final List<BaseAdUnit> units = new ArrayList<>();
                try {
                    JSONObject o = new JSONObject(new String(response.data, "UTF-8"));
                    PlacementRequestRecord record = PlacementRequestRecord.get(request.getPlacementId());
                    // Each rule falls back to the stored value when the reply omits it, so a reply
                    // without request_interval keeps the last interval. The record is saved before
                    // the ads are read.
                    record.requestInterval = o.optInt("request_interval", record.requestInterval);
                    record.cacheMode = o.optInt("cache_mode", record.cacheMode);
                    record.cacheStrategy = o.optInt("cache_strategy", record.cacheStrategy);
                    PlacementRequestRecord.save(request.getPlacementId(), record);
                    JSONArray ads = o.optJSONArray("ads");
                    for (int i = 0; ads != null && i < ads.length(); i++) {
                        BaseAdUnit unit = BaseAdUnit.fromJson(request.getPlacementId(), ads.getJSONObject(i));
                        unit.setLoad_id(request.getLoadId());
                        // Units join the cache as they are parsed. If a later element fails, the
                        // earlier ones stay cached even though the load reports failure.
                        AdCacheManager.getInstance().addAdUnit(unit);
                        units.add(unit);
                    }
                } catch (Exception e) {
                    // Any parse error, including an ads element that is not an object, fails the
                    // load with ERROR_NETWORK.
                    MAIN.post(() -> listener.onLoadFail(ERROR_NETWORK, "bad reply: " + e.getMessage(), url, request));
                    return;
                }
                MAIN.post(() -> listener.onAdResponse(units, request));
            }

            @Override
            public void onError(VolleyError error) {
                int code = ERROR_NETWORK;
                String message = String.valueOf(error.getMessage());
                if (error.networkResponse != null) {
                    // Example: a 500 reply with body {"code":4001,"message":"no fill"} reports
                    // 4001 and "no fill". A body that is not JSON keeps 500 and the error's own
                    // message.
                    code = error.networkResponse.statusCode;
                    try {
                        JSONObject o = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                        code = o.optInt("code", code);
                        message = o.optString("message", message);
                    } catch (Exception ignored) {
                    }
                }
                final int c = code;
                final String m = message;
                // c and m hold the final values because the lambda needs effectively final
                // variables.
                MAIN.post(() -> listener.onLoadFail(c, m, url, request));
            }
        });
    }
}
