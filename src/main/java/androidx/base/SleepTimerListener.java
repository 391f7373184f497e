package androidx.base;

/** Told when the sleep timer changes ({@link #onSleepTimerUpdate}) and when it runs out. */
public interface SleepTimerListener {
    default void onSleepTimerUpdate() {
        refreshSleepTimer();
    }

    /** {@link #onSleepTimerUpdate} under the name the live views use. */
    default void refreshSleepTimer() {
    }

    default void onSleepTimerFinish() {
    }
}
