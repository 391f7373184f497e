/*
 * Converts dp to pixels by the display density of the context's resources.
 */
package com.quatatix.vivacn.common.utils;

import android.content.Context;

/** dp to pixels. */
public class Dips {
    public static float dipsToFloatPixels(float dips, Context context) {
        return dips * context.getResources().getDisplayMetrics().density;
    }

    public static int dipsToIntPixels(float dips, Context context) {
        // Adding 0.5 before truncation rounds positive values to nearest: 10 dp at density 2.75 is
        // 27.5, which gives 28 pixels.
        return (int) (dipsToFloatPixels(dips, context) + 0.5f);
    }

    public static int asIntPixels(float dips, Context context) {
        return dipsToIntPixels(dips, context);
    }
}
