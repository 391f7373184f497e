/*
 * Handles a tap on a group chip in AddedSiteActivity: it stores that group's a as the activity's
 * selectedGroup, then calls refreshGroups so the screen follows.
 */
package androidx.base;

import android.view.View;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;

/** A group chip's tap (kind 0): that group is shown. */
public final class SiteGroupChipListener implements View.OnClickListener {
    public final int kind;
    private final AddedSiteActivity activity;
    private final AddedSiteGroup group;

    public SiteGroupChipListener(int kind, AddedSiteActivity activity, AddedSiteGroup group) {
        this.kind = kind;
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        activity.selectedGroup = group.a;
        activity.refreshGroups();
    }
}
