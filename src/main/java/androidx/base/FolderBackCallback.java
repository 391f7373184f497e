package androidx.base;

import androidx.activity.OnBackPressedCallback;

import com.github.tvbox.osc.ui.activity.FolderBrowseActivity;

import java.util.ArrayList;

/** Back in FolderBrowseActivity: returns to the parent folder, or closes the screen at the first one. */
public final class FolderBackCallback extends OnBackPressedCallback {
    public final FolderBrowseActivity activity;

    public FolderBackCallback(FolderBrowseActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.pageQueue.size() <= 1) {
            activity.finish();
            return;
        }
        activity.pageQueue.removeLast();
        BrowsedFolder parent = (BrowsedFolder) activity.pageQueue.d();
        open(activity, parent);
    }

    /** Shows {@code folder} from its first page: requests under way and items waiting are dropped. */
    public static void open(FolderBrowseActivity activity, BrowsedFolder folder) {
        activity.resetState();
        folder.c = 1;
        folder.d = 0;
        folder.e = true;
        activity.adapter.submitList(new ArrayList<>());
        activity.getBinding().c.d.setText(folder.b);
        activity.loadNextPage();
    }
}
