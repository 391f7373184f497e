/*
 * Builds a guide URL from the channel's EPG template, returns the cached EpgData for that exact
 * URL when there is one, and otherwise fetches it with TaggedGetRequest and parses the JSON. Every
 * outcome, including a missing template, an encoding error, a failed request or unparsable JSON,
 * reaches the callback through a post to the main thread, never within the calling thread's call.
 * The cache map is shared by all calls and guarded by the class lock.
 */
package com.github.tvbox.osc.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.base.TaggedGetRequest;

import com.github.tvbox.osc.bean.Epg;
import com.github.tvbox.osc.bean.EpgData;
import com.github.tvbox.osc.bean.LiveChannelItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads a channel's programme guide from its EPG address: {name} in it becomes the channel's tvg
 * name (else its name), {date} the day ("yyyy-MM-dd"); an address without {name} gets
 * "?ch=NAME&date=DAY" added. The answer is JSON with "epg_data": [{"title","start","end"}].
 * Guides are kept by address until {@link #clearCache}.
 */
public final class EpgHelper {
    /** Hears a guide (null when there is none) on the main thread. */
    public interface Callback {
        /**
         * Receives the guide or null, always on the main thread.
         */
        void a(EpgData data);
    }

    /**
     * Keyed by the full built URL, so the same channel on another date is a separate entry; only
     * successful parses are stored.
     */
    private static final Map<String, EpgData> cache = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private EpgHelper() {
    }

    public static synchronized void clearCache() {
        cache.clear();
    }

    public static void loadEpg(LiveChannelItem channel, String date, Callback callback) {
        String template = channel == null ? null : channel.getEpg();
        if (TextUtils.isEmpty(template)) {
            // Posted even here, so callers always get the result later, never during this call.
            main.post(() -> callback.a(null));
            return;
        }
        // The tvg name wins when it is not empty; the chosen name is also stored in the EpgData.
        String name = TextUtils.isEmpty(channel.getTvgName()) ? channel.getChannelName() : channel.getTvgName();
        String url;
        try {
            // The name is URL-encoded, so "News 1" becomes "News+1"; the date goes in as given.
            String n = URLEncoder.encode(name == null ? "" : name, "UTF-8");
            // Without {name}, a template with no '?' gets "?ch=" and one with '?' gets "&ch=",
            // followed by "&date=" and the date; a {date} in such a template stays as written.
            url = template.contains("{name}")
                    ? template.replace("{name}", n).replace("{date}", date)
                    : template + (template.contains("?") ? "&" : "?") + "ch=" + n + "&date=" + date;
        } catch (IOException e) {
            main.post(() -> callback.a(null));
            return;
        }
        EpgData cached;
        // Locked on the class, as in clearCache and the response callback, since HashMap is not
        // thread-safe.
        synchronized (EpgHelper.class) {
            cached = cache.get(url);
        }
        if (cached != null) {
            main.post(() -> callback.a(cached));
            return;
        }
        new TaggedGetRequest(url).tag("live_epg").execute(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.a(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                EpgData data = null;
                try {
                    // A missing body becomes empty text, which JSONObject rejects, so the result
                    // is null.
                    String body = response.body() == null ? "" : response.body().string();
                    JSONArray items = new JSONObject(body).optJSONArray("epg_data");
                    // Needs both a success status and an epg_data array; an empty array still
                    // gives an EpgData with no entries, and it is cached.
                    if (response.isSuccessful() && items != null) {
                        ArrayList<Epg> list = new ArrayList<>();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject o = items.optJSONObject(i);
                            // Missing keys give empty strings through optString; items that aren't
                            // objects are skipped.
                            if (o != null) list.add(new Epg(o.optString("title"), o.optString("start"), o.optString("end")));
                        }
                        data = new EpgData(name, date, list);
                        synchronized (EpgHelper.class) {
                            cache.put(url, data);
                        }
                    }
                } catch (Exception ignored) {
                }
                // Copied to a final local so that the lambda can capture it.
                EpgData result = data;
                main.post(() -> callback.a(result));
            }
        });
    }
}
