package androidx.base;

import android.util.Log;

/** Logs a JSON error caught where the code goes on without the value. */
public final class JsonErrorLogger {
    private JsonErrorLogger() {
    }

    public static void r(org.json.JSONException e) {
        Log.w("p62", "json error", e);
    }
}
