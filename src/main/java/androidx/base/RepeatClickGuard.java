package androidx.base;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/** Repeat guard: {@link #b} is true when the view acted less than ms ago (the act is then dropped). */
public final class RepeatClickGuard {
    private static final Map<View, Long> last = new WeakHashMap<>();

    private RepeatClickGuard() {
    }

    public static boolean b(View view, long ms) {
        long now = SystemClock.elapsedRealtime();
        Long before = last.get(view);
        if (before != null && now - before < ms) return true;
        last.put(view, now);
        return false;
    }
}
