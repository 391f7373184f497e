package androidx.base;

import android.view.View;

import com.github.tvbox.osc.ui.activity.FolderBrowseActivity;

/** Posted view jobs, chosen by kind. */
public final class PostedViewRunnable implements Runnable {
    public final Object a;
    public final int b;

    public PostedViewRunnable(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (b) {
            case 4: {
                // FolderBrowseActivity: the folder has no more pages
                BrowsedFolder page = (BrowsedFolder) ((FolderBrowseActivity) a).pageQueue.d();
                if (page != null) FolderBrowseActivity.finishLoading(page, true);
                break;
            }
            case 7:
                // floating nav bar: lay out again after its items changed
                ((View) a).requestLayout();
                break;
            default:
                break;
        }
    }
}
