package androidx.base;

import com.github.tvbox.osc.ui.activity.FolderBrowseActivity;

/** A screen's job run on a signal; {@code kind} selects what {@link #run()} does. */
public final class ScreenSignalRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ScreenSignalRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                // LiveActivity's insets were applied: the status overlay follows
                ((com.github.tvbox.osc.ui.activity.LiveActivity) target).updateInfoBar();
                return;
            case 2:
                // FolderBrowseActivity's list came to rest
                ((FolderBrowseActivity) target).checkLoadMore();
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
