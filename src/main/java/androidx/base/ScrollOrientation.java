package androidx.base;

/** How a drag runs against the pager's axis, once decided. */
public enum ScrollOrientation {
    UNDECIDED,
    PARALLEL,
    PERPENDICULAR
}
