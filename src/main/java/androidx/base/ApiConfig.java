package androidx.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.SourceBean;
import com.orhanobut.hawk.Hawk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The loaded config: its sites by key, and d its live sources: a live source given by address
 * stands as one group named {@link #B()}?do=live&type=txt&ext=(the address in URL-safe Base64).
 * {@link #m} loads the config from Hawk api_url.
 */
public final class ApiConfig {
    private static final ApiConfig instance = new ApiConfig();

    /** Sites of the loaded config, by key, in the config's order. */
    public final LinkedHashMap<String, SourceBean> sites = new LinkedHashMap<>();

    public final ArrayList<LiveChannelGroup> d = new ArrayList<>();
    /** The spider reading the live source, or null. */
    public Object liveSpider;
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Hears the end of a config load {@link #m} on the main thread. */
    public interface LoadCallback {
        void success();

        void error(String msg);
    }

    private ApiConfig() {
    }

    public static ApiConfig q() {
        return instance;
    }

    /** The site {@code key}, or null. */
    public SourceBean t(String key) {
        return sites.get(key);
    }

    /** The app's local server address that live sources given by address stand under. */
    public static String B() {
        return "http://127.0.0.1:9978/proxy";
    }

    /** An encrypted config's text; this build reads no encrypted config, so it is returned as it is. */
    public static String b(String content, String key) {
        return content;
    }

    public void L(Object spider) {
        liveSpider = spider;
    }

    /**
     * Loads the config at Hawk api_url and takes its live sources ("lives": [{"url" or "api",
     * "epg"}]); the first one's EPG becomes Hawk epg_url.
     */
    public void m(boolean useCache, boolean silent, LoadCallback callback) {
        String api = Hawk.get("api_url", "");
        if (TextUtils.isEmpty(api)) {
            main.post(() -> callback.error("请先设置配置地址"));
            return;
        }
        new TaggedGetRequest(api).tag("config").execute(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.error("配置加载失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                ArrayList<LiveChannelGroup> lives = new ArrayList<>();
                String epg = null;
                try {
                    JSONArray array = new JSONObject(body).optJSONArray("lives");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject live = array.optJSONObject(i);
                        if (live == null) continue;
                        String url = live.optString("url", live.optString("api", ""));
                        if (url.isEmpty()) continue;
                        if (epg == null && !live.optString("epg").isEmpty()) epg = live.optString("epg");
                        LiveChannelGroup group = new LiveChannelGroup();
                        group.setGroupName(B() + "?do=live&type=txt&ext="
                                + Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
                        lives.add(group);
                    }
                } catch (Exception e) {
                    main.post(() -> callback.error("配置格式有误"));
                    return;
                }
                String epgUrl = epg;
                main.post(() -> {
                    d.clear();
                    d.addAll(lives);
                    if (epgUrl != null) Hawk.put("epg_url", epgUrl);
                    callback.success();
                });
            }
        });
    }
}
