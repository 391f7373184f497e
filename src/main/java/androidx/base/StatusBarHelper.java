package androidx.base;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

/** Status bar styling. */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    /** Lays the content under a transparent status bar; behind tells whether the content goes under it. */
    public static void f(Activity activity, boolean behind) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, !behind);
        window.setStatusBarColor(behind ? Color.TRANSPARENT : Color.BLACK);
    }
}
