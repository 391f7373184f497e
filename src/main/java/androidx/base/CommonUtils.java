package androidx.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The player overlays' helpers: the activity behind a view's context and the clock's text. */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** The activity a context is or wraps, or null. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The time of day as hours and minutes, e.g. "21:05". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }
}
