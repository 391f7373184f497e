package androidx.base;

import com.github.tvbox.osc.ui.activity.LocalPlayActivity;

/** Steps of the local player run later on its main thread: 1 starts playing the current video. */
public final class LocalPlayTask implements Runnable {
    public final LocalPlayActivity activity;
    public final int kind;

    public LocalPlayTask(LocalPlayActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (kind == 1) activity.resumeOrPlay();
    }
}
