/*
 * Sends each player menu button to its action by the kind given at construction; any kind other
 * than 0 or 1 toggles full screen.
 */
package androidx.base;

import android.app.Activity;
import android.view.View;

import com.github.tvbox.osc.ui.widget.PlayerMenuView;

/** The player menu's buttons: 0 cast, 1 settings, 2 full screen on or off. */
public final class MenuClickListener implements View.OnClickListener {
    public final PlayerMenuView a;
    public final int b;

    public MenuClickListener(PlayerMenuView a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onClick(View v) {
        switch (b) {
            case 0:
                // Casting runs only when the menu's listener belongs to the live screen; otherwise
                // the click does nothing.
                if (a.listener instanceof LiveMenuClickListener) {
                    ((LiveMenuClickListener) a.listener).activity.castChannel();
                }
                break;
            case 1:
                PlayerMenuView.performMenuAction(a);
                break;
            default:
                Activity activity = CommonUtils.findActivity(a.getContext());
                // Without an activity found from the view's context, or without a wrapper, the
                // toggle is skipped.
                if (a.wrapper != null && activity != null) a.wrapper.toggleFullScreen(activity);
                break;
        }
    }
}
