/*
 * Holds the parts of layout/activity_folder_browse: the LinearLayout root, its RecyclerView b and
 * the title bar c, each found by id once.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

/** View binding of layout/activity_folder_browse (FolderBrowseActivity). */
public final class ActivityFolderBrowseBinding implements ViewBinding {
    public final LinearLayout a;
    public final RecyclerView b;
    public final TitleBar c;

    private ActivityFolderBrowseBinding(LinearLayout root) {
        a = root;
        b = root.findViewById(R.id.recycler_view);
        c = root.findViewById(R.id.title_bar);
    }

    public static ActivityFolderBrowseBinding inflate(LayoutInflater inflater) {
        // This cast needs the layout's top element to be a LinearLayout; any other root type
        // throws ClassCastException here.
        return new ActivityFolderBrowseBinding((LinearLayout) inflater.inflate(R.layout.activity_folder_browse, null, false));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
