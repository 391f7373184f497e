package androidx.base;

import com.github.tvbox.osc.ui.activity.LiveActivity;

/** A locked group's password was typed: the right one unlocks group b and shows it (and plays channel c, if one). */
public final class GroupPasswordListener {
    public final LiveActivity a;
    public final int b;
    public final int c;

    public GroupPasswordListener(LiveActivity a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public void a(String password) {
        if (b < 0 || b >= a.groups.size()) return;
        if (!password.equals(a.groups.get(b).getGroupPassword())) {
            AppToasts.a(0, "密码错误");
            return;
        }
        if (!a.unlockedGroups.contains(b)) a.unlockedGroups.add(b);
        a.groupAdapter.i(b);
        a.switchChannel(b, c, true);
    }
}
