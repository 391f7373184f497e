package androidx.base;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * The swipe-down host of a sheet dialog (a): the dialog closes when its sheet is swiped away,
 * and its dim fades as the sheet is dragged down (a(float), the sheet's translation).
 */
public final class SheetSwipeHost implements SwipeDismissListener, SheetDragListener {
    public final Dialog a;
    public final View sheet;
    public final float dim;

    public SheetSwipeHost(Dialog dialog, View sheet, float dim) {
        this.a = dialog;
        this.sheet = sheet;
        this.dim = dim;
    }

    public void a(float translationY) {
        Window window = a.getWindow();
        int height = sheet.getHeight();
        if (window == null || height <= 0) return;
        window.setDimAmount(dim * Math.max(0f, 1f - translationY / height));
    }
}
