package androidx.base;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

/** A menu of texts popped up at a view. */
public final class PopupMenus {
    private PopupMenus() {
    }

    /** Told which entry was chosen: its position and text. */
    public interface OnSelectListener {
        void onSelect(int position, String text);
    }

    public static PopupMenu show(View anchor, String[] items, OnSelectListener listener) {
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        Menu menu = popup.getMenu();
        for (int i = 0; i < items.length; i++) {
            menu.add(Menu.NONE, i, i, items[i]);
        }
        popup.setOnMenuItemClickListener(item -> {
            listener.onSelect(item.getItemId(), items[item.getItemId()]);
            return true;
        });
        popup.show();
        return popup;
    }
}
