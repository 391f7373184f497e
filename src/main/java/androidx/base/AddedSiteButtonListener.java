/*
 * Handles a click on one of AddedSiteActivity's buttons, chosen by the kind fixed at construction.
 * Back, folder picking, push and help run at once. Every other kind first needs AddedSiteStore.B()
 * to hold, and otherwise only shows a toast asking for a folder. Kinds that take typed input open
 * a dialog whose answer goes to an AddedSiteChoiceHandler, whose kind numbers differ: button 8
 * uses handler 6, and button 10 uses handler 9.
 */
package androidx.base;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;
import com.github.tvbox.osc.ui.activity.AddedSitePushActivity;

/**
 * AddedSiteActivity's buttons. 0 migrate sites of the group shown; 1 delete that group; 2 add a
 * group; 3 back; 4 reload the folder; 5 push sites to a TV; 6 how the folder works; 7 add a site
 * to the group shown; 8 rename the group shown; 10 download a site from an address; 11 pick the
 * folder.
 */
public final class AddedSiteButtonListener implements View.OnClickListener {
    private final AddedSiteActivity activity;
    private final int kind;

    public AddedSiteButtonListener(AddedSiteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 3) {
            activity.finish();
            return;
        }
        if (kind == 11) {
            // Folder picking is handed to runWithStoragePermission, wrapped as
            // AddedSitePendingAction kind 5, rather than run here.
            activity.runWithStoragePermission(new AddedSitePendingAction(activity, 5));
            return;
        }
        if (kind == 5) {
            activity.startActivity(new Intent(activity, AddedSitePushActivity.class));
            return;
        }
        if (kind == 6) {
            new AlertDialog.Builder(activity).setTitle("站点文件夹")
                    .setMessage("选一个外层文件夹，里面的每个子文件夹是一个分组，分组里的每个脚本文件是一个站点；"
                            + "直接放在外层的脚本归到「未命名」。点站点可以编辑它的配置。")
                    .setPositiveButton("知道了", null).show();
            return;
        }
        if (!AddedSiteStore.B()) {
            AppToasts.d("请先选择文件夹");
            return;
        }
        switch (kind) {
            case 0:
                activity.showMigrateDialog(activity.selectedGroup, null);
                break;
            case 1: {
                // Nothing happens when AddedSiteStore.S returns null for the group shown.
                SiteGroupDir group = AddedSiteStore.S(activity.selectedGroup);
                if (group == null) return;
                new AlertDialog.Builder(activity).setTitle("删除分组")
                        .setMessage("删除分组「" + group.a + "」？里面的站点会移到「" + AddedSiteStore.UNNAMED + "」。")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", (d, w) -> {
                            // A false result keeps the group and shows a toast that a same-named
                            // file remains in its folder; the groups are refreshed either way.
                            if (!AddedSiteStore.deleteGroup(group.a)) AppToasts.d("分组文件夹里还有同名文件，没有删除");
                            activity.refreshGroups();
                        }).show();
                break;
            }
            case 2:
                activity.showGroupNameDialog("添加分组", "", new AddedSiteChoiceHandler(activity, 2));
                break;
            case 4:
                activity.reloadSites(false);
                break;
            case 7:
                ask("添加站点", "站点名称", new AddedSiteChoiceHandler(activity, 7));
                break;
            case 8:
                // Renaming is refused, with a toast naming AddedSiteStore.UNNAMED, when S finds no
                // group for the one shown.
                if (AddedSiteStore.S(activity.selectedGroup) == null) AppToasts.d("「" + AddedSiteStore.UNNAMED + "」不能改名");
                else activity.showGroupNameDialog("重命名分组", activity.selectedGroup, new AddedSiteChoiceHandler(activity, 6));
                break;
            case 10:
                ask("从网址下载站点", "http://…", new AddedSiteChoiceHandler(activity, 9));
                break;
            default:
                // Kinds 3, 5, 6 and 11 returned above, so reaching here means a kind this switch
                // does not handle, such as 9.
                throw new IllegalStateException("unknown kind " + kind);
        }
    }

    /**
     * Shows a single-line text field with the hint under the title. Cancel only closes the dialog,
     * and confirm goes to NameSaveClickListener kind 0 with the handler and the field.
     */
    private void ask(String title, String hint, AddedSiteChoiceHandler action) {
        EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setHint(hint);
        new AlertDialog.Builder(activity).setTitle(title).setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new NameSaveClickListener(0, action, editText)).show();
    }
}
