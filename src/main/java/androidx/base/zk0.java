package androidx.base;

import android.content.Context;

/**
 * Sizes of the home strips, from the screen width: c a card's width, d its poster's height (ratio 0.7),
 * e the height of a strip's list (poster and two text lines).
 */
public final class zk0 {
    private static zk0 cached;
    private static int cachedWidth;

    public final int c;
    public final int d;
    public final int e;

    public zk0(int c, int d, int e) {
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public static zk0 a(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (cached == null || cachedWidth != width) {
            float density = context.getResources().getDisplayMetrics().density;
            // three and a bit cards per screen width, at most 140 dp each
            int card = Math.min(Math.round(140 * density), Math.round(width / 3.3f));
            int poster = Math.round(card / 0.7f);
            cached = new zk0(card, poster, poster + Math.round(44 * density));
            cachedWidth = width;
        }
        return cached;
    }
}
