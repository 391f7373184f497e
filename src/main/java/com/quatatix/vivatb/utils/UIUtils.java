/*
 * Converts dp to pixels and reads the screen size, both from the context's display metrics.
 */
package com.quatatix.vivatb.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp to pixels. */
public class UIUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The width comes back as a float, while the height getters return an int.
     */
    public static float getScreenWidthPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return getScreenHeightPx(context);
    }
}
