package androidx.base;

/** Danmaku layout. */
public final class wc {
    private wc() {
    }

    /** The x that centres item in an area of the given width. */
    public static float e(float width, qu item) {
        return Math.max(0f, (width - item.e) / 2f);
    }
}
