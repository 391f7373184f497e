/*
 * Blurs by shrinking the bitmap to a quarter of each side and then replacing each pixel with the
 * mean of a square window around it, clipped at the edges. The result stays at the reduced size.
 */
package com.quatatix.vivatb.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** A blurred copy of a bitmap (box blur on a scaled-down copy), for the page background. */
public class BitmapBlur {
    /**
     * The float radius is truncated: 12.7 becomes 12.
     */
    public static Bitmap blur(Context context, Bitmap source, float radius) {
        return blur(context, source, (int) radius);
    }

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null) return null;
        // The floor of 1 keeps a 3×3 source at 1×1 instead of zero size.
        int w = Math.max(1, source.getWidth() / 4), h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // The radius is capped at 25 and quartered to match the shrunk image, with a minimum of 1:
        // 25 gives 6, and 3 gives 0, raised to 1.
        int r = Math.max(1, Math.min(radius, 25) / 4);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // n counts only in-bounds pixels, so edge averages use fewer samples instead of
                // counting missing ones as black. The centre pixel always counts, so n ≥ 1.
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= h) continue;
                    for (int dx = -r; dx <= r; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= w) continue;
                        int c = px[yy * w + xx];
                        // The unsigned shift keeps a high alpha byte from sign-extending.
                        a += c >>> 24;
                        rr += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Integer division truncates each channel's mean.
                out[y * w + x] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
