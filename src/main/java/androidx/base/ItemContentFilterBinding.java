package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

/** View binding of layout/item_content_filter: a filter word's row with its check mark. */
public final class ItemContentFilterBinding implements ViewBinding {
    public final View a;
    /** Check mark. */
    public final View b;
    /** Edit and delete views (unused on the push page). */
    public final View c, d;
    public final TextView e;

    private ItemContentFilterBinding(View root) {
        a = root;
        b = root.findViewById(R.id.cb_check);
        c = root.findViewById(R.id.btn_edit);
        d = root.findViewById(R.id.btn_delete);
        e = root.findViewById(R.id.tv_word);
    }

    public static ItemContentFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ItemContentFilterBinding(inflater.inflate(R.layout.item_content_filter, parent, attach));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
