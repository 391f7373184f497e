package androidx.base;

import android.view.View;

/** Popup helpers. */
public final class ch0 {
    private ch0() {
    }

    /** {@link PopupMenus#show}. */
    public static void t(View anchor, String[] items, PopupMenus.OnSelectListener listener) {
        PopupMenus.show(anchor, items, listener);
    }
}
