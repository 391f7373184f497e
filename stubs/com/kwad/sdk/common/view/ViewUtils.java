package com.kwad.sdk.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: view sizes. */
public class ViewUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = width;
        view.setLayoutParams(lp);
    }
}
