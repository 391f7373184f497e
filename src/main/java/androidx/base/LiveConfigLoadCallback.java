package androidx.base;

import com.github.tvbox.osc.ui.activity.LiveActivity;

/** The config load that the live screen asked for (at load generation b, -1 for any) ended. */
public final class LiveConfigLoadCallback implements ApiConfig.LoadCallback {
    public final LiveActivity a;
    public final int b;

    public LiveConfigLoadCallback(LiveActivity a) {
        this(a, -1);
    }

    public LiveConfigLoadCallback(LiveActivity a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void success() {
        if (a.isFinishing() || (b >= 0 && b != a.loadGeneration)) return;
        a.reloadIfSourceChanged();
    }

    @Override
    public void error(String msg) {
        if (a.isFinishing() || (b >= 0 && b != a.loadGeneration)) return;
        AppToasts.a(1, msg.concat("，点击屏幕重试"));
        a.cancelLoadingState();
    }
}
