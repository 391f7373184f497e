package androidx.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.tvbox.osc.ui.widget.drawer.PlayerDrawerHost;

/**
 * A player screen's settings panel ({@link #y} opens it): in full screen a side drawer
 * ({@link PlayerDrawerHost}, held in b) over the player, otherwise a sheet ({@link SettingsSheetDialog}, held in c).
 * {@link #k} closes it, {@link #i} closes it for a back press (true when it was open), {@link #l}
 * lets it go with the screen. a is the panel's kind (29: a player's settings), left whether a
 * drawer opens on the left.
 */
public final class SettingsPanelManager {
    public final int a;
    public final boolean left;
    /** The drawer while it is open. */
    public Object b;
    /** The sheet while it is open. */
    public Object c;

    public SettingsPanelManager(int a, boolean left) {
        this.a = a;
        this.left = left;
    }

    public boolean j() {
        return (b instanceof PlayerDrawerHost && ((PlayerDrawerHost) b).isOpen())
                || (c instanceof Dialog && ((Dialog) c).isShowing());
    }

    /** Opens the panel: a drawer over container when full screen, else a sheet. */
    public void y(Activity activity, PlayerSettingsContent panel, boolean portrait, boolean fullScreen, FrameLayout container) {
        k();
        View content = panel.a(activity);
        if (fullScreen && container != null) {
            PlayerDrawerHost host = new PlayerDrawerHost(activity, content);
            container.addView(host, new FrameLayout.LayoutParams(-1, -1));
            b = host;
        } else {
            SettingsSheetDialog sheet = new SettingsSheetDialog(activity, content);
            sheet.show();
            c = sheet;
        }
    }

    public void k() {
        if (b instanceof PlayerDrawerHost) ((PlayerDrawerHost) b).close();
        b = null;
        if (c instanceof Dialog && ((Dialog) c).isShowing()) ((Dialog) c).dismiss();
        c = null;
    }

    public boolean i() {
        if (!j()) return false;
        k();
        return true;
    }

    public void l() {
        k();
    }
}
