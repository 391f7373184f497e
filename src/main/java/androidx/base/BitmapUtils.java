/*
 * Static bitmap helpers: a cheap blur by scaling down and back up, an average colour by scaling to
 * one pixel, and weighted brightness.
 */
package androidx.base;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Bitmap helpers. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** A small blurred copy (scaled down to 1/8 and up to width x height). */
    public static Bitmap blur(Bitmap src, int width, int height) {
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, width / 8), Math.max(1, height / 8), true);
        Bitmap out = Bitmap.createScaledBitmap(small, width, height, true);
        // createScaledBitmap can hand back its source when the size already matches, so the
        // intermediate is recycled only when it is a separate bitmap.
        if (small != out) small.recycle();
        return out;
    }

    public static int averageColor(Bitmap bitmap) {
        Bitmap one = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = one.getPixel(0, 0);
        if (one != bitmap) one.recycle();
        return color;
    }

    /** Perceived brightness, 0..255. */
    public static int luminance(int color) {
        return (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
    }
}
