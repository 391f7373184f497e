package androidx.base;

import android.util.Log;

/** Logging. */
public final class dh0 {
    private dh0() {
    }

    /** Logs an error with its stack trace under tag. */
    public static void l(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
