package androidx.base;

import com.github.tvbox.osc.ui.activity.LiveActivity;

/** A locked group's password was typed: the right one unlocks group b and shows it (and plays channel c, if one). */
public final class y5 {
    public final LiveActivity a;
    public final int b;
    public final int c;

    public y5(LiveActivity a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public void a(String password) {
        if (b < 0 || b >= a.groups.size()) return;
        if (!password.equals(a.groups.get(b).getGroupPassword())) {
            k52.a(0, "密码错误");
            return;
        }
        if (!a.unlockedGroups.contains(b)) a.unlockedGroups.add(b);
        a.groupAdapter.i(b);
        a.switchChannel(b, c, true);
    }
}
