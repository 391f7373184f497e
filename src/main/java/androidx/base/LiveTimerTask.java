package androidx.base;

import com.github.tvbox.osc.ui.activity.LiveActivity;

/**
 * The live screen's timed jobs, by kind: 0 the stream did not start in time (or failed): the
 * channel's next source is tried until each has been tried once, then the error shows;
 * 1 the clock and network speed over the player, each second.
 */
public final class LiveTimerTask implements Runnable {
    public final LiveActivity a;
    public final int b;

    public LiveTimerTask(LiveActivity a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (b == 1) {
            a.updateInfoBar();
            a.mainHandler.removeCallbacks(this);
            a.mainHandler.postDelayed(this, 1000L);
            return;
        }
        if (a.isFinishing() || a.currentChannel == null) return;
        int sources = a.currentChannel.getSourceNum();
        if (a.sourceRetryCount + 1 < sources) {
            a.sourceRetryCount++;
            a.currentChannel.nextSource();
            a.wasRetrying = true;
            a.playChannelAt(a.groupIndex, a.channelIndex, true, true);
            a.wasRetrying = false;
            return;
        }
        LiveScreenTask.error(a);
    }
}
