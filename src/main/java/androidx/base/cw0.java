package androidx.base;

import android.app.Dialog;

import com.orhanobut.hawk.Hawk;

/** Update prompt state: R the prompt on screen, S set while one is being shown; its schedule in Hawk. */
public final class cw0 {
    public static final String DUE_KEY = "update_prompt_next_due_ms";
    /** The prompt shows again this long after it was closed, or after the first start. */
    public static final long INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;

    public static Dialog R;
    public static boolean S;

    private cw0() {
    }

    /** Schedules the first prompt one interval after the first start. */
    public static void G() {
        if (!Hawk.contains(DUE_KEY)) {
            Hawk.put(DUE_KEY, System.currentTimeMillis() + INTERVAL_MS);
        }
    }
}
