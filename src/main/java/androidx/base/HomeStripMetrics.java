package androidx.base;

import android.content.Context;

/**
 * Sizes of the home strips, from the screen width: c a card's width, d its poster's height (ratio 0.7),
 * e the height of a strip's list (poster and two text lines).
 */
public final class HomeStripMetrics {
    private static HomeStripMetrics cached;
    private static int cachedWidth;

    public final int c;
    public final int d;
    public final int e;

    public HomeStripMetrics(int c, int d, int e) {
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public static HomeStripMetrics a(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (cached == null || cachedWidth != width) {
            float density = context.getResources().getDisplayMetrics().density;
            // three and a bit cards per screen width, at most 140 dp each
            int card = Math.min(Math.round(140 * density), Math.round(width / 3.3f));
            int poster = Math.round(card / 0.7f);
            cached = new HomeStripMetrics(card, poster, poster + Math.round(44 * density));
            cachedWidth = width;
        }
        return cached;
    }
}
