/*
 * Holds the parts of layout/activity_video_list: the LinearLayout root, the empty view b, the
 * RecyclerView d and the title bar e. It also holds the multi-select bar c with its select-all,
 * delete and cancel buttons f, g and h.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

/** View binding of layout/activity_video_list (VideoListActivity). */
public final class ActivityVideoListBinding implements ViewBinding {
    public final LinearLayout a;
    /** Empty view. */
    public final View b;
    /** Bar of the multi-select buttons. */
    public final View c;
    public final RecyclerView d;
    public final TitleBar e;
    /** Select all, delete, leave multi-select. */
    public final View f, g, h;

    private ActivityVideoListBinding(LinearLayout root) {
        a = root;
        b = root.findViewById(R.id.empty_view);
        c = root.findViewById(R.id.select_bar);
        d = root.findViewById(R.id.recycler_view);
        e = root.findViewById(R.id.title_bar);
        f = root.findViewById(R.id.btn_select_all);
        g = root.findViewById(R.id.btn_delete);
        h = root.findViewById(R.id.btn_cancel);
    }

    public static ActivityVideoListBinding inflate(LayoutInflater inflater) {
        // The root is inflated with no parent and cast to LinearLayout, so the layout's top
        // element must be one.
        return new ActivityVideoListBinding((LinearLayout) inflater.inflate(R.layout.activity_video_list, null, false));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
