package androidx.base;

import android.view.View;
import android.view.ViewGroup;

/** Sheet height clamp. */
public final class SheetHeightClamp {
    private SheetHeightClamp() {
    }

    /**
     * Keeps sheet at least reserve pixels shorter than the screen by shrinking its scroll part, which then
     * scrolls the rest.
     */
    public static void e(View sheet, View scroll, int reserve) {
        if (sheet == null || scroll == null) return;
        sheet.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            int max = v.getResources().getDisplayMetrics().heightPixels - reserve;
            int excess = v.getHeight() - max;
            if (excess > 0 && scroll.getHeight() > excess) {
                ViewGroup.LayoutParams lp = scroll.getLayoutParams();
                lp.height = scroll.getHeight() - excess;
                scroll.post(() -> scroll.setLayoutParams(lp));
            }
        });
    }
}
