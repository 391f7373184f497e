package androidx.base;

import android.content.res.Configuration;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Window insets of a player screen. */
public final class PlayerInsetsHelper {
    private PlayerInsetsHelper() {
    }

    /** Whether the screen goes immersive (bars hidden): in full screen, or a phone held in landscape. */
    public static boolean b(boolean fullScreen, boolean tablet, Configuration configuration) {
        return fullScreen || (!tablet && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /** Keeps root below the status bar while padTop (out of full screen); then runs after. */
    public static void a(View root, boolean padTop, boolean tablet, Runnable after) {
        if (root != null) {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
            int top = padTop && insets != null ? insets.getInsets(WindowInsetsCompat.Type.statusBars()).top : 0;
            root.setPadding(root.getPaddingLeft(), top, root.getPaddingRight(), root.getPaddingBottom());
        }
        if (after != null) after.run();
    }
}
