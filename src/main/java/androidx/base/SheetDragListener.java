package androidx.base;

/** Told how far a swipe-down sheet is dragged (see {@link ad}). */
public interface SheetDragListener {
}
