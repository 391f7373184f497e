package androidx.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/** The sleep timer: playback pauses when it runs out. Listeners hear of each change and of the end. */
public final class SleepTimerManager {
    public static final SleepTimerManager INSTANCE = new SleepTimerManager();

    /** The choices offered, in minutes; 0 turns the timer off. */
    public static final int[] MINUTES = {0, 15, 30, 60, 90};

    public final CopyOnWriteArrayList<SleepTimerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = this::finish;
    /** When the timer runs out (uptime ms), or 0 while it is off. */
    public long deadline;
    public int minutes;

    private SleepTimerManager() {
    }

    public void addListener(SleepTimerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public boolean isActive() {
        return deadline > 0;
    }

    /** Starts the timer for that many minutes (0 cancels it). */
    public void start(int minutes) {
        handler.removeCallbacks(finish);
        this.minutes = Math.max(0, minutes);
        deadline = this.minutes == 0 ? 0 : SystemClock.uptimeMillis() + this.minutes * 60_000L;
        if (deadline > 0) handler.postAtTime(finish, deadline);
        for (SleepTimerListener l : new ArrayList<>(listeners)) l.onSleepTimerUpdate();
    }

    public void cancel() {
        start(0);
    }

    /** Minutes left, rounded up; 0 while off. */
    public long minutesLeft() {
        return deadline == 0 ? 0 : Math.max(0, (deadline - SystemClock.uptimeMillis() + 59_999) / 60_000);
    }

    private void finish() {
        deadline = 0;
        minutes = 0;
        for (SleepTimerListener l : new ArrayList<>(listeners)) l.onSleepTimerFinish();
        for (SleepTimerListener l : new ArrayList<>(listeners)) l.onSleepTimerUpdate();
    }
}
