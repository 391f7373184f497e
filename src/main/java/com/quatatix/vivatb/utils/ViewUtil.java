package com.quatatix.vivatb.utils;

import android.view.View;
import android.view.ViewGroup;

/** Takes a view out of its parent. */
public class ViewUtil {
    public static void removeChildFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
