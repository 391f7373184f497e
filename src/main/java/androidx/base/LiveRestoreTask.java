package androidx.base;

import android.os.Handler;
import android.os.Looper;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.ui.activity.LiveActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Background work of the live screen: with a channel list, finds the last played channel in it
 * ({@link LiveActivity#locateChannel}) and plays it; with cached playlist bytes, reads them and
 * shows their groups in place of a source that failed (reason).
 */
public final class LiveRestoreTask implements Runnable {
    private static final Handler main = new Handler(Looper.getMainLooper());
    public final LiveActivity a;
    public final ArrayList<LiveChannelGroup> groups;
    public final String name;
    public final String group;
    public final byte[] bytes;
    public final String reason;
    public final int gen;

    public LiveRestoreTask(LiveActivity a, ArrayList<LiveChannelGroup> groups, String name, String group, int gen) {
        this.a = a;
        this.groups = groups;
        this.name = name;
        this.group = group;
        this.gen = gen;
        bytes = null;
        reason = null;
    }

    public LiveRestoreTask(LiveActivity a, byte[] bytes, String path, int gen, String reason) {
        this.a = a;
        this.bytes = bytes;
        this.name = path;
        this.gen = gen;
        this.reason = reason;
        groups = null;
        group = null;
    }

    @Override
    public void run() {
        if (bytes == null) {
            int[] pos = LiveActivity.locateChannel(name, groups, group);
            main.post(new DispatchRunnable(a, gen, pos, 7));
            return;
        }
        LivePlaylist config = LivePlaylist.parse(LiveActivity.detectPlaylistType(bytes), new String(bytes, StandardCharsets.UTF_8));
        main.post(() -> {
            if (gen != a.loadGeneration || a.isFinishing()) return;
            if (a.applyParsedGroups(config)) {
                AppToasts.a(1, reason.concat("，已加载上次的频道列表"));
            } else {
                AppToasts.a(1, reason.concat("，点击屏幕重试"));
                a.cancelLoadingState();
            }
        });
    }
}
