package androidx.base;

import android.content.res.Resources;

/** Small numeric helpers for views. */
public final class nw {
    private nw() {
    }

    /** dp to whole pixels, rounded. */
    public static int m(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** value held between min and max. */
    public static float j(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
