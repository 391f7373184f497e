package com.quatatix.vivatb.common;

import android.os.Handler;
import android.os.Looper;

/**
 * One show of a rewarded or interstitial ad that closes itself: after the delay and the auto-close
 * time it runs the close, unless the user clicked or the ad closed first. A close heard after the
 * session ended (or for another show) is marked replaced.
 */
public class PlaySession {
    private final int channelId;
    private final String loadId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;
    private boolean closed;
    private boolean autoClosed;

    public PlaySession(int channelId, String loadId) {
        this.channelId = channelId;
        this.loadId = loadId;
    }

    public void start(long time, long delay, final Runnable close) {
        if (time <= 0 || close == null) return;
        task = new Runnable() {
            @Override
            public void run() {
                if (closed) return;
                autoClosed = true;
                close.run();
            }
        };
        handler.postDelayed(task, Math.max(0, delay) + time);
    }

    private void cancel() {
        if (task != null) handler.removeCallbacks(task);
        task = null;
    }

    public void onClick() {
        cancel();
    }

    public void onDownloadClick() {
        cancel();
    }

    public void onClose() {
        closed = true;
        cancel();
    }

    public boolean isAutoClosed() {
        return autoClosed;
    }

    /** Whether a close of this show is no longer this session's to take. */
    public boolean isReplaced(int channelId, String loadId) {
        return closed || this.channelId != channelId || (this.loadId != null && !this.loadId.equals(loadId));
    }
}
