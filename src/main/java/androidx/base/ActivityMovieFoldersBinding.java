/*
 * Holds the parts of layout/activity_movie_folders under readable names: the LinearLayout root,
 * its RecyclerView, a menu anchor view, and the empty view with its title and hint texts. Each is
 * found by id once when inflate builds the binding.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

/** View binding of layout/activity_movie_folders. */
public final class ActivityMovieFoldersBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final View menuAnchor;
    public final View emptyView;
    public final TextView emptyTitle;
    public final TextView emptyHint;

    private ActivityMovieFoldersBinding(LinearLayout rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        menuAnchor = rootView.findViewById(R.id.menu_anchor);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyTitle = rootView.findViewById(R.id.empty_title);
        emptyHint = rootView.findViewById(R.id.empty_hint);
    }

    public static ActivityMovieFoldersBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and casts the root, so the layout's top element must be a
        // LinearLayout.
        return new ActivityMovieFoldersBinding((LinearLayout) inflater.inflate(R.layout.activity_movie_folders, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
