package androidx.base;

import com.github.tvbox.osc.ui.activity.VideoListActivity;

/** VideoListActivity's delayed reload; {@code kind} selects what {@link #run()} does. */
public final class pb2 implements Runnable {
    public final VideoListActivity activity;
    public final int kind;

    public pb2(VideoListActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.refreshSelectedKeys();
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
