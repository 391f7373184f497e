package androidx.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * A player screen's side panel (drawer) over the player: {@link #k} closes it, {@link #i} closes
 * it for a back press (true when it was open), {@link #l} lets it go with the screen. a is the
 * panel's kind (29: a player's settings), b whether it opens on the left.
 */
public final class zb2 {
    public final int a;
    public final boolean b;
    /** The panel while it is open. */
    public View c;

    public zb2(int a, boolean b) {
        this.a = a;
        this.b = b;
    }

    public boolean j() {
        return c != null && c.getParent() != null;
    }

    public void k() {
        View panel = c;
        c = null;
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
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
