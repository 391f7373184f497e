package androidx.base;

import com.github.tvbox.osc.ui.activity.FolderBrowseActivity;

/** A batch of a folder's items was added: hand the next one on. */
public final class FolderBatchLoadedTask implements Runnable {
    public final int refresh;
    public final FolderBrowseActivity activity;
    public final int requestId;
    public final BrowsedFolder page;

    public FolderBatchLoadedTask(int refresh, FolderBrowseActivity activity, int requestId, BrowsedFolder page) {
        this.refresh = refresh;
        this.activity = activity;
        this.requestId = requestId;
        this.page = page;
    }

    @Override
    public void run() {
        activity.onBatchLoaded(requestId, refresh, page);
    }
}
