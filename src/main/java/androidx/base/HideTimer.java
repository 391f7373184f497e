package androidx.base;

import android.os.Handler;
import android.os.Looper;

/** Runs its action once the given time has passed since the last {@link #restart()}. */
public final class HideTimer {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final int delayMs;
    public final Runnable hideAction;
    /** Counts the time left down a second at a time. */
    public final Runnable countdownAction;
    public int leftMs;

    public HideTimer(int delayMs, Runnable action) {
        this.delayMs = delayMs;
        this.hideAction = action;
        this.countdownAction = new Runnable() {
            @Override
            public void run() {
                leftMs -= 1000;
                if (leftMs <= 0) hideAction.run();
                else handler.postDelayed(this, 1000);
            }
        };
    }

    public void restart() {
        cancel();
        leftMs = delayMs;
        handler.postDelayed(countdownAction, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(countdownAction);
        handler.removeCallbacks(hideAction);
    }
}
