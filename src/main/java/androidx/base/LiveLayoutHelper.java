package androidx.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The live screen's layout: the player above the channel lists (portrait), or beside them
 * (landscape on a tablet).
 */
public final class LiveLayoutHelper {
    private LiveLayoutHelper() {
    }

    /** Stacks or lines up the player and the lists; the scrim hides. */
    public static void c(LinearLayout main, View player, View detail, View scrim, boolean landscape, boolean animate) {
        main.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (scrim != null) scrim.setVisibility(View.GONE);
    }

    /** The player: 16:9 across the width (portrait), or 3/5 of the width (landscape). */
    public static void b(View player, boolean landscape) {
        if (!(player.getParent() instanceof LinearLayout)) return;
        LinearLayout.LayoutParams lp;
        if (landscape) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3f);
        } else {
            int width = player.getResources().getDisplayMetrics().widthPixels;
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16);
        }
        player.setLayoutParams(lp);
    }

    /** The lists fill what the player leaves. */
    public static void a(View detail, View content, boolean landscape) {
        LinearLayout.LayoutParams lp = landscape
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        detail.setLayoutParams(lp);
    }
}
