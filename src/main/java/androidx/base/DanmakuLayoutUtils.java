package androidx.base;

/** Danmaku layout. */
public final class DanmakuLayoutUtils {
    private DanmakuLayoutUtils() {
    }

    /** The x that centres item in an area of the given width. */
    public static float e(float width, DanmakuPlacement item) {
        return Math.max(0f, (width - item.e) / 2f);
    }
}
