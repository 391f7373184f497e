/*
 * Writes info and error lines to the Android log under one tag, only while the static flag is on.
 */
package com.quatatix.vivacn.logger;

import android.util.Log;

/** Log of the ad networks' adapters; silent unless enabled. */
public class SigmobLog {
    public static final String TAG = "Sigmob";
    /**
     * Off by default; set it to true to see these lines.
     */
    public static boolean enabled = false;

    public static void i(String msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        if (enabled) Log.e(TAG, String.valueOf(msg), t);
    }
}
