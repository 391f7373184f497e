/*
 * Holds the parts of layout/activity_tv_sync: the title bar, the nested remote-bar binding, a
 * TabLayout, the RecyclerView for the list and the empty view. Each is found by id once when
 * inflate builds the binding.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;

/** View binding of layout/activity_tv_sync. */
public final class ActivityTvSyncBinding implements ViewBinding {
    public final View rootView;
    public final TitleBar titleBar;
    public final LayoutTvRemoteBarBinding remoteBar;
    public final TabLayout tabLayout;
    public final RecyclerView recyclerView;
    public final View emptyView;

    private ActivityTvSyncBinding(View root) {
        rootView = root;
        titleBar = root.findViewById(R.id.title_bar);
        // The remote bar gets its own binding over the included view, so its buttons are reached
        // through remoteBar.
        remoteBar = LayoutTvRemoteBarBinding.bind(root.findViewById(R.id.remote_bar));
        tabLayout = root.findViewById(R.id.tab_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.empty_view);
    }

    public static ActivityTvSyncBinding inflate(LayoutInflater inflater) {
        return new ActivityTvSyncBinding(inflater.inflate(R.layout.activity_tv_sync, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
