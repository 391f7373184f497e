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

    /** Whether path is a file that is there. */
    public static boolean F(String path) {
        return path != null && new java.io.File(path).isFile();
    }
}
