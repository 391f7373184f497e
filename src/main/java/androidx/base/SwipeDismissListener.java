package androidx.base;

/** Told when a swipe-down sheet is to close (see {@link SheetSwipeHost}). */
public interface SwipeDismissListener {
}
