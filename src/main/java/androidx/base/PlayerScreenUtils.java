package androidx.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Locale;

/** Logging, and small helpers of the player screens. */
public final class PlayerScreenUtils {
    private PlayerScreenUtils() {
    }

    /** Logs an error with its stack trace under tag. */
    public static void l(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    /** Whether path is a file that is there. */
    public static boolean F(String path) {
        return path != null && new java.io.File(path).isFile();
    }

    /** A time in ms as "mm:ss", or "h:mm:ss" from an hour up. */
    public static String N(int ms) {
        int total = Math.max(0, ms / 1000);
        int h = total / 3600, m = total % 3600 / 60, sec = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%02d:%02d", m, sec);
    }

    /** The activity behind a context, or null. */
    public static Activity M(Context context) {
        return CommonUtils.findActivity(context);
    }
}
