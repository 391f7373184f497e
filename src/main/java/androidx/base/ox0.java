package androidx.base;

/** A live screen's source loader; the live screen loads its sources itself ({@link ov0}, {@link cv0}) and holds none. */
public final class ox0 {
    private ox0() {
    }
}
