package androidx.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.player.MyVideoView;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Plays a live channel's current source in the video view ({@link #a}). A source that goes
 * through a resolver (Hawk live_jx_api: the address the source is appended to, answering JSON
 * with "url") is resolved first; e is the source being resolved, f the address it gave and g its
 * headers, which the controller keeps in {@link LiveStreamCache} once it plays. A web-page source, or one
 * that can't be resolved, fails as a stream that does not open.
 */
public final class LiveSourcePlayer {
    public static volatile String e;
    public static volatile String f;
    public static volatile Map<String, String> g;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static int seq;

    private LiveSourcePlayer() {
    }

    /** The request headers the channel names (user agent, referer, origin, others). */
    public static Map<String, String> headers(LiveChannelItem ch) {
        Map<String, String> headers = new HashMap<>();
        if (ch.getHttpHeaders() != null) headers.putAll(ch.getHttpHeaders());
        if (!TextUtils.isEmpty(ch.getUserAgent())) headers.put("User-Agent", ch.getUserAgent());
        if (!TextUtils.isEmpty(ch.getReferer())) headers.put("Referer", ch.getReferer());
        if (!TextUtils.isEmpty(ch.getOrigin())) headers.put("Origin", ch.getOrigin());
        return headers;
    }

    /** Plays ch's current source; reinit makes the engine anew (the channel's player type changed). */
    public static void a(MyVideoView videoView, LiveChannelItem ch, boolean reinit) {
        if (videoView == null || ch == null) return;
        int mine = ++seq;
        AppHttp.a.a("live_jx");
        e = null;
        f = null;
        g = null;
        if (reinit) videoView.release();
        if (videoView.mVideoController instanceof com.github.tvbox.osc.player.controller.LiveNewController) {
            LivePlayStateListener listener = ((com.github.tvbox.osc.player.controller.LiveNewController) videoView.mVideoController).playerListener;
            if (listener instanceof LiveScreenCallbacks) ((LiveScreenCallbacks) listener).playbackStarted = false;
        }
        Map<String, String> headers = headers(ch);
        LivePlayTarget info = CoroutineHelper.i(ch.getUrl(), ch.getParse());
        String title = ch.getChannelName();
        if (info.b == LivePlayType.WEBVIEW) {
            fail(videoView);
            return;
        }
        if (info.b != LivePlayType.PARSE) {
            videoView.startPlay((String) info.c, headers, title);
            return;
        }
        String source = (String) info.c;
        CachedLiveStream cached;
        synchronized (LiveStreamCache.a) {
            cached = LiveStreamCache.a.get(source);
        }
        if (cached != null && cached.c > System.currentTimeMillis()) {
            videoView.startPlay(cached.a, cached.b != null ? cached.b : headers, title);
            return;
        }
        String api = Hawk.get("live_jx_api", "");
        if (TextUtils.isEmpty(api)) {
            fail(videoView);
            return;
        }
        e = source;
        String url;
        try {
            url = api + URLEncoder.encode(source, "UTF-8");
        } catch (IOException ex) {
            fail(videoView);
            return;
        }
        new TaggedGetRequest(url).tag("live_jx").execute(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                main.post(() -> {
                    if (mine == seq) fail(videoView);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                String resolved = null;
                try {
                    resolved = new JSONObject(body).optString("url", null);
                } catch (Exception ignored) {
                }
                String playUrl = resolved;
                main.post(() -> {
                    if (mine != seq) return;
                    if (TextUtils.isEmpty(playUrl)) {
                        fail(videoView);
                        return;
                    }
                    f = playUrl;
                    g = headers;
                    videoView.startPlay(playUrl, headers, title);
                });
            }
        });
    }

    private static void fail(MyVideoView videoView) {
        videoView.release();
        videoView.onError();
    }

    /** Drops what is being resolved (the screen goes). */
    public static void i() {
        seq++;
        AppHttp.a.a("live_jx");
    }
}
