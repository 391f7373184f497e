/*
 * Shows a given content view in a title-less dialog pinned to the bottom edge, at full window
 * width and wrapped height. The content gets a nearly opaque dark background, and the window
 * around it is transparent.
 */
package androidx.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** A player's settings panel as a sheet at the bottom of the screen (out of full screen). */
public final class SettingsSheetDialog extends Dialog {
    public SettingsSheetDialog(Context context, View content) {
        super(context);
        // Must come before setContentView, since Android rejects feature requests once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content.setBackgroundColor(Color.argb(0xF2, 0x20, 0x20, 0x20));
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
