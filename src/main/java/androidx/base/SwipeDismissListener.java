package androidx.base;

/** Told when a swipe-down sheet is to close (see {@link ad}). */
public interface SwipeDismissListener {
}
