package androidx.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The player screen in front ({@link #a} sets it, {@link #b} lets it go), for what plays across screens. */
public final class PlayerScreenTracker {
    public static final PlayerScreenTracker e = new PlayerScreenTracker();

    private WeakReference<Activity> current;
    /** The player screens that registered ({@link #a}). */
    public final java.util.Set<Activity> b = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    private PlayerScreenTracker() {
    }

    public void a(Activity activity) {
        current = new WeakReference<>(activity);
        b.add(activity);
    }

    public void b() {
        current = null;
    }

    public Activity c() {
        return current == null ? null : current.get();
    }
}
