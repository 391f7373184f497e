/*
 * Finds the activity that hosts a view's context.
 */
package com.quatatix.vivacn.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** The activity a view is shown in. */
public class ViewUtil {
    public static Activity getActivityFromView(View view) {
        if (view == null) return null;
        Context c = view.getContext();
        // Unwraps context wrappers until an Activity appears. It returns null when there is none,
        // for example when the view was built with the application context.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
