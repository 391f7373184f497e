package androidx.base;

/** A running job: whether it still runs. */
public interface RunningJob {
    boolean isActive();
}
