package androidx.base;

import android.os.Handler;
import android.os.Looper;

import com.github.tvbox.osc.bean.Subscription;
import com.github.tvbox.osc.ui.activity.LiveActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Prepares a live source that is not a plain address: a local playlist file (a path or
 * file:// address) is read and shown; a source read by a spider (py, js, csp_) can't be run by
 * this build and fails to the cached list.
 */
public final class LiveSpiderPrepareTask implements Runnable {
    private static final Handler main = new Handler(Looper.getMainLooper());
    public final LiveActivity a;
    public final Subscription b;
    public final int c;
    public final String d;
    public final boolean e;

    public LiveSpiderPrepareTask(LiveActivity a, Subscription b, int c, String d, boolean e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public void run() {
        boolean spider = (b != null && b.hasLiveSpider()) || d.contains(".py") || d.replace(".json", "").contains(".js") || d.startsWith("csp_");
        File file = spider || e ? null : new File(d.startsWith("file://") ? d.substring(7) : d);
        byte[] bytes = null;
        try {
            if (file != null && file.isFile()) bytes = Files.readAllBytes(file.toPath());
        } catch (Exception ignored) {
        }
        if (bytes == null) {
            String reason = spider ? "直播爬虫源暂不支持" : "直播源加载失败";
            main.post(() -> a.loadCachedSubscription(c, LivePlaylistCallback.cachePath(d), reason));
            return;
        }
        LivePlaylist config = LivePlaylist.parse(LiveActivity.detectPlaylistType(bytes), new String(bytes, StandardCharsets.UTF_8));
        main.post(() -> {
            if (c != a.loadGeneration || a.isFinishing()) return;
            if (!a.applyParsedGroups(config)) a.loadCachedSubscription(c, LivePlaylistCallback.cachePath(d), "频道列表为空");
        });
    }
}
