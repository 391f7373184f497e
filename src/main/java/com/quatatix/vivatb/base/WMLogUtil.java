/*
 * Routes debug, info and error lines to Android's Log under a tag, only while the flag is on.
 */
package com.quatatix.vivatb.base;

import android.util.Log;

/** Log of the mediation layer; silent unless isEnableLog is set. */
public class WMLogUtil {
    public static final String TAG = "WindMill";
    /**
     * Public and mutable; it is read on every call, so changing it takes effect at once.
     */
    public static boolean isEnableLog = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        if (isEnableLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isEnableLog) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isEnableLog) Log.e(TAG, String.valueOf(msg));
    }
}
