package com.quatatix.vivatb.utils.url;

import android.net.Uri;

import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;

/**
 * Addresses of the mediation's servers (strategies, metrics, show and reward reports), all under
 * one base the app sets (setServer); with no base set, nothing is fetched or sent.
 */
public class ServerUrlBuilder {
    /** Marks an event for the metrics endpoint (see AdEventTracker). */
    public static final String METRICS_URL = "metrics";
    private static volatile String server = "";

    public static void setServer(String base) {
        String b = base == null ? "" : base.trim();
        while (b.endsWith("/")) b = b.substring(0, b.length() - 1);
        server = b;
    }

    /** The url of an endpoint under the base, or "" with no base. */
    public static String url(String path) {
        return server.isEmpty() ? "" : server + "/" + path;
    }

    /** The placement's strategy list. */
    public static String getStrategyUrl(WindMillAdRequest request) {
        String base = url("strategy");
        if (base.isEmpty()) return base;
        return Uri.parse(base).buildUpon()
                .appendQueryParameter("app_id", String.valueOf(WindMillAd.mAppId))
                .appendQueryParameter("placement_id", request.getPlacementId())
                .appendQueryParameter("ad_type", String.valueOf(request.getAdType()))
                .build().toString();
    }

    public static String getShowUrl(WindMillAdRequest request, String loadId, String params) {
        return withLoad(url("show"), loadId, params);
    }

    public static String getRewardUrl(WindMillAdRequest request, String loadId, String params) {
        return withLoad(url("reward"), loadId, params);
    }

    private static String withLoad(String base, String loadId, String params) {
        if (base.isEmpty()) return base;
        String u = base + "?load_id=" + Uri.encode(loadId == null ? "" : loadId);
        return params == null || params.isEmpty() ? u : u + "&" + params;
    }
}
