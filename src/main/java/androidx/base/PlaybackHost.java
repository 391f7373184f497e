package androidx.base;

import android.os.Handler;
import android.os.Looper;

/** Hosts a PlaybackFragment's request: its timeout and the retries left. */
public class PlaybackHost {
    public final PlaybackFragment fragment;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable timeoutTask;
    public Runnable retryTask;
    public int retriesLeft;

    public PlaybackHost(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    public void cancelTimeout() {
        if (timeoutTask != null) handler.removeCallbacks(timeoutTask);
    }

    /** Starts another try if one is left. */
    public boolean retry() {
        if (retriesLeft <= 0 || retryTask == null) return false;
        retriesLeft--;
        handler.post(retryTask);
        return true;
    }
}
