package androidx.base;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;

/** Told by AddedSiteStore that the added sites changed (kind 1): the screen shows them again. */
public final class AddedSitesChangeListener implements Runnable {
    private final AddedSiteActivity activity;
    public final int kind;

    public AddedSitesChangeListener(AddedSiteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (activity.isActivityAlive()) activity.refreshGroups();
        });
    }
}
