/*
 * A titleless Dialog whose window is pinned to the bottom edge, at full width and content height,
 * each time it starts.
 */
package androidx.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/** Bottom sheet dialog without a title, as wide as the screen. */
public final class BottomDialog extends Dialog {
    public BottomDialog(Activity activity) {
        super(activity);
        // A window feature must be requested before any content is set, so this happens in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
