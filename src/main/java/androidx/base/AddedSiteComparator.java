package androidx.base;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;

import java.util.Comparator;

/** Orders of the added sites' lists. kind 0: sites by label; 2: groups by name, "未命名" last; 3: sites by label, then id. */
public final class AddedSiteComparator implements Comparator<Object> {
    private final int kind;

    public AddedSiteComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object x, Object y) {
        if (kind == 2) {
            AddedSiteGroup a = (AddedSiteGroup) x, b = (AddedSiteGroup) y;
            if (a.a.isEmpty() != b.a.isEmpty()) return a.a.isEmpty() ? 1 : -1;
            return a.b.compareToIgnoreCase(b.b);
        }
        AddedSite a = (AddedSite) x, b = (AddedSite) y;
        int byLabel = AddedSiteActivity.siteLabel(a).compareToIgnoreCase(AddedSiteActivity.siteLabel(b));
        return byLabel != 0 || kind == 0 ? byLabel : a.a.compareTo(b.a);
    }
}
