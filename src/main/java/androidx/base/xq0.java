package androidx.base;

/** A running job: whether it still runs. */
public interface xq0 {
    boolean isActive();
}
