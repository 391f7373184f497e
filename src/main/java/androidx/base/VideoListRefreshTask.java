/*
 * A Runnable that lets VideoListActivity post deferred work. Kind 0 calls refreshSelectedKeys, and
 * any other kind throws.
 */
package androidx.base;

import com.github.tvbox.osc.ui.activity.VideoListActivity;

/** VideoListActivity's delayed reload; {@code kind} selects what {@link #run()} does. */
public final class VideoListRefreshTask implements Runnable {
    public final VideoListActivity activity;
    public final int kind;

    public VideoListRefreshTask(VideoListActivity activity, int kind) {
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
                // An unknown kind fails loudly instead of doing nothing.
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
