/*
 * Runs when checked sites are to be moved out of the group fromGroup. It collects every other
 * group as a destination and shows their names in a picker. On a choice it calls
 * AddedSiteStore.move and refreshes AddedSiteActivity.
 */
package androidx.base;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The sites checked to migrate out of a group (kind 0): asks for the group they go to and moves them. */
public final class SiteMigrateAction implements Function1<Set<Object>, Unit> {
    public final int kind;
    private final AddedSiteActivity activity;
    private final String fromGroup;

    public SiteMigrateAction(int kind, AddedSiteActivity activity, String fromGroup) {
        this.kind = kind;
        this.activity = activity;
        this.fromGroup = fromGroup;
    }

    @Override
    public Unit invoke(Set<Object> picked) {
        if (picked.isEmpty()) {
            AppToasts.d("没有选择站点");
            return Unit.INSTANCE;
        }
        List<AddedSiteGroup> targets = new ArrayList<>();
        // Records whether any group has an empty a; if none does and the sites come from a named
        // group, an empty-id group is offered too. Example: groups A and B, moving from A, gives
        // targets B and the unnamed one.
        boolean hasUnnamed = false;
        for (AddedSiteGroup group : KotlinCollections.X0(AddedSiteStore.A(), new AddedSiteComparator(2))) {
            hasUnnamed |= group.a.isEmpty();
            if (!group.a.equals(fromGroup)) targets.add(group);
        }
        // loose files may always be made
        if (!hasUnnamed && !fromGroup.isEmpty()) targets.add(new AddedSiteGroup("", AddedSiteStore.UNNAMED));
        if (targets.isEmpty()) {
            AppToasts.d("没有别的分组，先添加一个");
            return Unit.INSTANCE;
        }
        String[] names = new String[targets.size()];
        for (int n = 0; n < names.length; n++) names[n] = targets.get(n).b;
        List<AddedSite> sites = new ArrayList<>();
        for (Object site : picked) sites.add((AddedSite) site);
        new AlertDialog.Builder(activity).setTitle("迁移到")
                .setItems(names, (d, which) -> {
                    // which indexes targets because names was filled in the same order; a moved
                    // count below sites.size() selects the second toast.
                    int moved = AddedSiteStore.move(sites, targets.get(which).a);
                    AppToasts.d(moved == sites.size() ? "已迁移 " + moved + " 个站点" : "已迁移 " + moved + " 个站点，其余有同名文件");
                    activity.refreshGroups();
                }).show();
        return Unit.INSTANCE;
    }
}
