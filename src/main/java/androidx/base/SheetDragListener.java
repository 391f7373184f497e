package androidx.base;

/** Told how far a swipe-down sheet is dragged (see {@link SheetSwipeHost}). */
public interface SheetDragListener {
}
