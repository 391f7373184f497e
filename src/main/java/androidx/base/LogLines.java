package androidx.base;

import android.util.Log;

/** String building helpers: joined texts, and log lines built on a StringBuilder. */
public final class LogLines {
    private static final String TAG = "t1";

    private LogLines() {
    }

    /** The three texts joined. */
    public static String k(String a, String b, String c) {
        return a + b + c;
    }

    /** A builder that starts with the text. */
    public static StringBuilder q(String start) {
        return new StringBuilder(start == null ? "" : start);
    }

    /** Appends the text to the line and logs it. */
    public static void B(StringBuilder line, String text) {
        line.append(text);
        Log.i(TAG, line.toString());
    }

    /** Appends the error's message to the line and logs it. */
    public static void D(Throwable t, StringBuilder line) {
        line.append(t == null ? null : t.getMessage());
        Log.e(TAG, line.toString());
    }
}
