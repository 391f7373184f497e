/*
 * Runs the added-site screen: a horizontal row of group chips above a sorted list of sites.
 * refreshGroups rebuilds chips, list, counts, folder text and empty hints from AddedSiteStore each
 * time init or onResume runs. The selected group id is kept in selectedGroup and is reset to the
 * first group when it no longer matches one. Storage-dependent work goes through
 * runWithStoragePermission, which either runs the action at once or stores it in pendingAction
 * before asking for permission. changeListener sits in AddedSiteStore.c only between onStart and
 * onStop, and onStart also starts a group-limited reload when permission is present.
 */
package com.github.tvbox.osc.ui.activity;

import android.Manifest;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.base.AddedSiteGroup;
import androidx.base.AddedSiteAdapter;
import androidx.base.AddedSiteStore;
import androidx.base.CoroutineHelper;
import androidx.base.AppAction;
import androidx.base.EmptyList;
import androidx.base.SharedStorageAccess;
import androidx.base.ValuePair;
import androidx.base.AddedSiteComparator;
import androidx.base.ActivityAddedSiteBinding;
import androidx.base.EmptySet;
import androidx.base.AddedSiteFolderReloadTask;
import androidx.base.AppToasts;
import androidx.base.AddedSiteChoiceHandler;
import androidx.base.ItemClickDispatcher;
import androidx.base.AddedSiteButtonListener;
import androidx.base.KotlinStrings;
import androidx.base.SiteGroupChipListener;
import androidx.base.DialogActionClickListener;
import androidx.base.IntArgRunnable;
import androidx.base.AddedSitePendingAction;
import androidx.base.AddedSite;
import androidx.base.MultiChoiceDialog;
import androidx.base.NullSafeEquals;
import androidx.base.SiteMigrateAction;
import androidx.base.LogLines;
import androidx.base.AddedSitesChangeListener;
import androidx.base.KotlinCollections;
import androidx.base.KotlinIndexOverflow;
import androidx.base.CollectionSizes;
import androidx.base.FolderPickerDialog;
import androidx.base.NameSaveClickListener;
import androidx.base.PairMaps;
import androidx.base.SiteGroupDir;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseVbActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** “添加站点”主界面：分组横滑 + 站点列表。 */
public final class AddedSiteActivity extends BaseVbActivity<ActivityAddedSiteBinding> {

    /**
     * The adapter's item list i is cleared and refilled by refreshGroups; the four handlers share
     * this activity and differ only by their integer code.
     */
    public final AddedSiteAdapter siteAdapter = new AddedSiteAdapter(
            new AddedSiteChoiceHandler(this, 0),
            new AddedSiteChoiceHandler(this, 1),
            new AddedSiteChoiceHandler(this, 3),
            new AddedSiteChoiceHandler(this, 5)
    );

    /** 所有文件权限就绪后，继续执行的下一步 */
    public Function0 pendingAction = new AddedSitePendingAction(this, 3);

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity reaches STARTED; registering later throws.
     */
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    new ItemClickDispatcher(this, 2));

    /**
     * Empty string means no group selected; refreshGroups replaces any id that no longer matches a
     * group with the first group's id or "".
     */
    public String selectedGroup = "";
    public boolean needsRefresh;
    /**
     * Added to AddedSiteStore.c in onStart and removed in onStop, so it is only registered while
     * the activity is visible.
     */
    public final AddedSitesChangeListener changeListener = new AddedSitesChangeListener(this, 1);

    /** 拿到存储权限后执行 action；还没有权限时先记下 action 再去申请 */
    public final void runWithStoragePermission(Function0 action) {
        // With access present the action runs synchronously and pendingAction is left untouched.
        if (SharedStorageAccess.a()) {
            action.invoke();
            return;
        }
        // Overwrites any earlier waiting action, so only the most recent one is kept while the
        // request or guide dialog is open.
        pendingAction = action;
        // Below SDK 30, or when SharedStorageAccess.c() holds, the runtime READ_EXTERNAL_STORAGE request is used;
        // otherwise SharedStorageAccess.f shows a guide dialog instead of that request.
        if (SharedStorageAccess.c() || Build.VERSION.SDK_INT < 30) {
            permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
            return;
        }
        AddedSitePendingAction onGuideClick = new AddedSitePendingAction(this, 2);
        AppAction onCancel = new AppAction(1);
        SharedStorageAccess.f(this,
                new DialogActionClickListener(2, onGuideClick),
                new DialogActionClickListener(3, onCancel));
    }

    /**
     * True only while the activity is neither finishing nor destroyed; callers can check it before
     * touching views.
     */
    public final boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public final void init() {
        this.getBinding().q.setLayoutManager(new LinearLayoutManager(this));
        this.getBinding().q.setAdapter(siteAdapter);
        // Runs after the adapter is attached so the first fill reaches a list that is already
        // bound.
        refreshGroups();

        // Each view gets its own AddedSiteButtonListener told apart only by the integer code, so a
        // code must stay paired with the view it is wired to here.
        this.getBinding().e.setOnClickListener(new AddedSiteButtonListener(this, 10));
        this.getBinding().h.setOnClickListener(new AddedSiteButtonListener(this, 0));
        this.getBinding().l.setOnClickListener(new AddedSiteButtonListener(this, 1));
        this.getBinding().f.setOnClickListener(new AddedSiteButtonListener(this, 2));
        this.getBinding().b.setOnClickListener(new AddedSiteButtonListener(this, 3));
        this.getBinding().c.setOnClickListener(new AddedSiteButtonListener(this, 4));
        this.getBinding().k.setOnClickListener(new AddedSiteButtonListener(this, 5));
        this.getBinding().j.setOnClickListener(new AddedSiteButtonListener(this, 6));
        this.getBinding().i.setOnClickListener(new AddedSiteButtonListener(this, 7));
        this.getBinding().g.setOnClickListener(new AddedSiteButtonListener(this, 8));
        this.getBinding().d.setOnClickListener(new AddedSiteButtonListener(this, 11));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilds on every resume so store changes made while this screen was hidden show up
        // without a manual refresh.
        refreshGroups();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Added after super.onStart and removed before super.onStop, mirroring each other.
        AddedSiteStore.c.add(changeListener);
        if (AddedSiteStore.B() && SharedStorageAccess.a()) {
            // Passes true, so even if access were missing this reload would never start a
            // permission request on its own.
            reloadSites(true);
        }
    }

    @Override
    public final void onStop() {
        AddedSiteStore.c.remove(changeListener);
        super.onStop();
    }

    /** 重新扫描站点；没有权限时只在非自动触发的情况下去申请 */
    public final void reloadSites(boolean limitToGroup) {
        if (!SharedStorageAccess.a()) {
            // Only a reload with false asks for permission; AddedSitePendingAction then retries the reload after the
            // request.
            if (!limitToGroup) {
                runWithStoragePermission(new AddedSitePendingAction(this, 4));
            }
            return;
        }
        // Launched in lifecycleScope, so the reload job is cancelled when the activity is
        // destroyed.
        CoroutineHelper.s(LifecycleOwnerKt.getLifecycleScope(this), null, null, new AddedSiteFolderReloadTask(this, limitToGroup, null), 3);
    }

    public static final int defaultCode = 0;

    /**
     * Example: name "Demo" and file "/x/demo.js" give "Demo（demo.js）". When KotlinStrings.l0 holds for the
     * name, the file name replaces it and no suffix is added, because the two are then equal.
     */
    public static String siteLabel(AddedSite site) {
        String name = site.b;
        if (KotlinStrings.l0(name)) name = new File(site.c).getName();
        String fileName = new File(site.c).getName();
        if (fileName.length() > 0 && !fileName.equals(name)) name += "（" + fileName + "）";
        return name;
    }

    /* ───────────── 分组与站点 ───────────── */

    public final void refreshGroups() {
        // Sites are read once here; groups are sorted with AddedSiteComparator(2) before any
        // lookup so that the fallback below picks the first in that order.
        List<AddedSite> sites = AddedSiteStore.a0();
        List<AddedSiteGroup> groups = KotlinCollections.X0(AddedSiteStore.A(), new AddedSiteComparator(2));

        // 当前选中的分组可能被删/改名了：退回到第一个
        boolean selectedVisible = false;
        for (AddedSiteGroup g : groups) {
            if (NullSafeEquals.d(g.a, selectedGroup)) {
                selectedVisible = true;
                break;
            }
        }
        if (!selectedVisible) {
            // When no group id equals selectedGroup, the id of KotlinCollections.M0(groups) is
            // taken, falling back to "" when that result or its id is null.
            AddedSiteGroup firstGroup = KotlinCollections.M0(groups);
            String firstId = firstGroup != null ? firstGroup.a : null;
            selectedGroup = firstId == null ? "" : firstId;
        }

        boolean hasFolder = AddedSiteStore.B();
        // Without a folder no chips are built, even if AddedSiteStore.A() returns groups.
        List<AddedSiteGroup> visibleGroups = hasFolder ? groups : EmptyList.INSTANCE;

        ViewGroup chipRow = this.getBinding().o;
        // Read before removeAllViews, since emptying the row changes the scrollable content of p.
        int scrollX = this.getBinding().p.getScrollX();
        chipRow.removeAllViews();

        // Converts dp to pixels and truncates; e.g. at density 2.0 the 8dp gap becomes 16px, at
        // 1.5 it becomes 12px.
        int gapPx = (int) (8 * getResources().getDisplayMetrics().density);
        for (AddedSiteGroup group : visibleGroups) {
            TextView chip = new TextView(this);
            chip.setText(group.b);
            chip.setGravity(Gravity.CENTER);
            chip.setSingleLine(true);
            chip.setEllipsize(TextUtils.TruncateAt.END);
            chip.setTextSize(13);
            chip.setTextColor(ContextCompat.getColorStateList(this, R.color.added_group_chip_text));
            chip.setBackgroundResource(R.drawable.bg_added_group_chip);
            int sidePx = (int) (14 * getResources().getDisplayMetrics().density);
            chip.setPadding(sidePx, 0, sidePx, 0);
            // Caps chips at 148dp; with single line and END ellipsize, longer group names are cut
            // with an ellipsis.
            chip.setMaxWidth((int) (148 * getResources().getDisplayMetrics().density));
            // The selected flag drives the chip's color state list and background, marking the
            // active group.
            chip.setSelected(NullSafeEquals.d(group.a, selectedGroup));
            int heightPx = (int) (32 * getResources().getDisplayMetrics().density);
            // -2 is WRAP_CONTENT for width; height is fixed at 32dp.
            LinearLayout.LayoutParams chipLayoutParams = new LinearLayout.LayoutParams(-2, heightPx);
            chipLayoutParams.setMarginEnd(gapPx);
            chip.setLayoutParams(chipLayoutParams);
            chip.setOnClickListener(new SiteGroupChipListener(0, this, group));
            chipRow.addView(chip);
        }
        // 重建分组行后恢复原来的横向滚动位置
        this.getBinding().p.post(new IntArgRunnable(this, scrollX, 0));

        // Null when groups is empty or when no group id equals selectedGroup, e.g. when the first
        // group's id was null.
        AddedSiteGroup selectedGroupObj = null;
        for (AddedSiteGroup g : groups) {
            if (NullSafeEquals.d(g.a, selectedGroup)) {
                selectedGroupObj = g;
                break;
            }
        }
        List<AddedSite> visibleSites;
        // Three cases: folder and selected group gives only sites whose f equals that group id; no
        // folder gives nothing; folder without a matching group gives every site.
        if (hasFolder && selectedGroupObj != null) {
            ArrayList<AddedSite> groupSites = new ArrayList<>();
            for (AddedSite s : sites) {
                if (NullSafeEquals.d(s.f, selectedGroupObj.a)) groupSites.add(s);
            }
            visibleSites = groupSites;
        } else if (!hasFolder) {
            visibleSites = EmptyList.INSTANCE;
        } else {
            visibleSites = sites;
        }
        boolean showBar = hasFolder && !groups.isEmpty();
        this.getBinding().p.setVisibility(showBar ? View.VISIBLE : View.GONE);
        // Hidden whenever no group object is selected, even if sites exist.
        this.getBinding().n.setVisibility(hasFolder && selectedGroupObj != null ? View.VISIBLE : View.GONE);
        this.getBinding().s.setText(visibleSites.size() + " 个站点");
        // Gets null when no group is selected; the delete button shows only when AddedSiteStore.S returns
        // non-null.
        SiteGroupDir groupConfig = AddedSiteStore.S(selectedGroupObj != null ? selectedGroupObj.a : null);
        boolean canDelete = hasFolder && groupConfig != null;
        this.getBinding().l.setVisibility(canDelete ? View.VISIBLE : View.GONE);

        List<AddedSite> sortedSites = KotlinCollections.X0(visibleSites, new AddedSiteComparator(3));
        // The adapter's own list is cleared and refilled in place, so notifyDataSetChanged is
        // needed to rebind all rows.
        ArrayList adapterItems = siteAdapter.i;
        adapterItems.clear();
        adapterItems.addAll(sortedSites);
        siteAdapter.notifyDataSetChanged();

        // Example: folder set, no groups, no sites makes nothingToShow true; folder set, a group
        // selected, no sites makes groupEmpty true. Either one swaps the list q for the message m.
        boolean nothingToShow = visibleSites.isEmpty() && (!hasFolder || groups.isEmpty());
        boolean groupEmpty = hasFolder && selectedGroupObj != null && visibleSites.isEmpty();
        String folderText = "";
        if (hasFolder) {
            File folder = AddedSiteStore.X();
            String folderPath = folder != null ? folder.getAbsolutePath() : null;
            // Keeps "" when the folder or its path is null, so no stale path stays on screen.
            if (folderPath != null) folderText = folderPath;
        } else {
            folderText = "还没有选择文件夹";
        }
        this.getBinding().t.setText(folderText);
        this.getBinding().c.setVisibility(hasFolder ? View.VISIBLE : View.GONE);
        this.getBinding().r.setVisibility(hasFolder ? View.VISIBLE : View.GONE);

        // Checked in order: no folder, empty selected group, no groups, otherwise; the text is set
        // even when m is hidden.
        String emptyText = !hasFolder
                ? "点右上角文件夹选择外层文件夹\n或点「远程」从网址下载到本地"
                : groupEmpty ? "这个分组还没有站点"
                : groups.isEmpty() ? "点「添加分组」会新建文件夹\n也可以把现成的分组文件夹放进这个目录"
                : "把分组文件夹放进这个目录\n散落的脚本会归到「未命名」";
        this.getBinding().m.setText(emptyText);
        this.getBinding().m.setVisibility(nothingToShow || groupEmpty ? View.VISIBLE : View.GONE);
        this.getBinding().q.setVisibility(nothingToShow || groupEmpty ? View.GONE : View.VISIBLE);
    }

    /* ───────────── 分组名称输入 ───────────── */

    public final void showGroupNameDialog(String title, String initial, Function1 action) {
        EditText editText = new EditText(new ContextThemeWrapper(this, R.style.SheetInputTheme));
        editText.setText(initial);
        editText.setTextColor(ContextCompat.getColor(this, R.color.sheet_text));
        editText.setHintTextColor(ContextCompat.getColor(this, R.color.sheet_text_sub));
        editText.setHint("分组名称");
        editText.setTextSize(16);
        Editable editable = editText.getText();
        // Puts the cursor after the initial text, e.g. "abc" gives position 3; a null Editable
        // gives 0.
        editText.setSelection(editable != null ? editable.length() : 0);
        editText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.sheet_text)));

        LinearLayout container = new LinearLayout(this);
        int padPx = (int) (20 * getResources().getDisplayMetrics().density);
        // 20dp on the sides, half that on top and none at the bottom.
        container.setPadding(padPx, padPx / 2, padPx, 0);
        container.addView(editText, new LinearLayout.LayoutParams(-1, -2));

        // The negative button has a null listener, so 取消 only dismisses; only 保存 passes action and
        // editText to NameSaveClickListener.
        new MaterialAlertDialogBuilder(this, R.style.ThemeOverlay_SheetAlertDialog)
                .setTitle(title)
                .setView(container)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new NameSaveClickListener(0, action, editText))
                .show();
    }

    /* ───────────── 迁移站点 ───────────── */

    /** 从分组里选站点迁移 */
    public final void showMigrateDialog(String fromGroup, String ignoreSiteId) {
        List<AddedSite> allSites = AddedSiteStore.a0();
        ArrayList<AddedSite> matchedSites = new ArrayList<>();
        for (AddedSite site : allSites) {
            if (NullSafeEquals.d(site.f, fromGroup)) matchedSites.add(site);
        }
        List<AddedSite> groupSites = KotlinCollections.X0(matchedSites, new AddedSiteComparator(0));
        // An empty group gives only a toast and no dialog.
        if (groupSites.isEmpty()) {
            AppToasts.d("这个分组里没有站点");
            return;
        }
        ArrayList<String> siteNames = new ArrayList<>(CollectionSizes.A0(groupSites, 10));
        for (AddedSite site : groupSites) siteNames.add(siteLabel(site));
        // 名称有重复时带上所在文件夹名加以区分
        if (KotlinCollections.b1(KotlinCollections.d1(siteNames)).size() != siteNames.size()) {
            // When rebuilt, every site's label is redone, not only the repeated ones; the parent
            // folder part is added only when its name is non-empty.
            siteNames = new ArrayList<>(CollectionSizes.A0(groupSites, 10));
            for (AddedSite site : groupSites) {
                File dir = new File(site.c).getParentFile();
                String parentName = dir != null ? dir.getName() : null;
                // A path with no parent directory gives "" and leaves the label as siteLabel
                // returned it.
                if (parentName == null) parentName = "";
                String label = siteLabel(site);
                if (parentName.length() != 0) label = LogLines.k(label, " · ", parentName);
                siteNames.add(label);
            }
        }

        ArrayList nameEntries = new ArrayList<>(CollectionSizes.A0(groupSites, 10));
        int nameIndex = 0;
        // Labels pair with sites by position, which holds because siteNames was built from
        // groupSites in the same order.
        for (AddedSite site : groupSites) {
            int nameIdx = nameIndex + 1;
            if (nameIndex < 0) { KotlinIndexOverflow.z0(); throw null; }
            nameEntries.add(new ValuePair(site.a, siteNames.get(nameIndex)));
            nameIndex = nameIdx;
        }
        // Built from (site.a, label) pairs and handed to the dialog as the label provider.
        Map nameMap = PairMaps.L(nameEntries);
        Set preselected;
        // A non-empty ignoreSiteId puts the matching sites into the starting selection; null or ""
        // starts with nothing selected.
        if (ignoreSiteId != null && ignoreSiteId.length() != 0) {
            ArrayList<AddedSite> pickedSites = new ArrayList<>();
            for (AddedSite site : groupSites) {
                if (NullSafeEquals.d(site.a, ignoreSiteId)) pickedSites.add(site);
            }
            preselected = KotlinCollections.e1(pickedSites);
        } else {
            preselected = EmptySet.INSTANCE;
        }

        MultiChoiceDialog dialog = new MultiChoiceDialog(this);
        dialog.k = "选择要迁移的站点";
        ItemClickDispatcher labelProvider = new ItemClickDispatcher(nameMap, 1);
        ArrayList dialogItems = dialog.g;
        dialogItems.clear();
        dialogItems.addAll(groupSites);
        dialog.i = labelProvider;
        dialog.q(preselected);
        dialog.l = "迁移已选";
        // p() is called after l is set and again after m is set, following each of those changes.
        dialog.p();
        dialog.m = true;
        dialog.p();
        // The migrate action gets fromGroup so the source group travels with the selection.
        dialog.j = new SiteMigrateAction(0, this, fromGroup);
        dialog.show();
    }

    /* ───────────── 文件夹选择 ───────────── */

    /** 弹窗选文件夹，从上次选过的路径开始 */
    public final void showFolderPicker() {
        // Starts from the path saved under "before_selected_path" in Hawk, or the external storage
        // root when none is saved.
        String startPath = Hawk.get("before_selected_path",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        // The chosen folder is handled by AddedSiteChoiceHandler with code 4.
        FolderPickerDialog.a0(this, true, EmptyList.INSTANCE, new File(startPath), new AddedSiteChoiceHandler(this, 4));
    }
}
