package androidx.base;

import android.view.View;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;

/** A group chip's tap (kind 0): that group is shown. */
public final class o3 implements View.OnClickListener {
    public final int kind;
    private final AddedSiteActivity activity;
    private final b6 group;

    public o3(int kind, AddedSiteActivity activity, b6 group) {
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
