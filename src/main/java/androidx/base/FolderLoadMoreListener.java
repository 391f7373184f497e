package androidx.base;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.FolderBrowseActivity;

/** Loads the next page when the folder list is scrolled, or laid out anew, near its end. */
public final class FolderLoadMoreListener extends RecyclerView.OnScrollListener {
    public final FolderBrowseActivity activity;

    public FolderLoadMoreListener(FolderBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.checkLoadMore();
    }
}
