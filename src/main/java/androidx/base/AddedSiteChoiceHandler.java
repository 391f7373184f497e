/*
 * Acts on the answer to one of AddedSiteActivity's prompts; the kind fixed at construction decides
 * whether invoke reads the value as an AddedSite, a typed String or a File. Kinds 2 and 6 move
 * activity.selectedGroup to the new name only when the store reports success. Kind 9 downloads
 * over HTTP in the background and reports back through toasts on the UI thread.
 */
package androidx.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;
import com.github.tvbox.osc.ui.activity.AddedSiteEditActivity;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * AddedSiteActivity's answers. With a site (AddedSite): 0 open it in the edit screen, 1 copy its path,
 * 3 move it to another group, 5 delete it. With a typed name or address: 2 add a group, 6 rename
 * the group shown, 7 add a site to it, 9 download a site from the address into it. With a folder:
 * 4 use it as the added sites' folder.
 */
public final class AddedSiteChoiceHandler implements Function1<Object, Unit> {
    /**
     * A single OkHttpClient, created on the first download and shared by every handler after that.
     */
    private static OkHttpClient client;
    private final AddedSiteActivity activity;
    private final int kind;

    public AddedSiteChoiceHandler(AddedSiteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object value) {
        switch (kind) {
            case 0:
                // The edit screen receives only the site's id, under the extra "added_site_id".
                activity.startActivity(new Intent(activity, AddedSiteEditActivity.class).putExtra("added_site_id", ((AddedSite) value).a));
                break;
            case 1:
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("path", ((AddedSite) value).c));
                AppToasts.d("已复制文件路径");
                break;
            case 2:
                if (AddedSiteStore.addGroup((String) value)) activity.selectedGroup = (String) value;
                else AppToasts.d("分组已存在或无法创建");
                activity.refreshGroups();
                break;
            case 3:
                activity.showMigrateDialog(((AddedSite) value).f, ((AddedSite) value).a);
                break;
            case 4: {
                File folder = (File) value;
                // The chosen path is saved under "before_selected_path" before the store switches
                // folders, and the selection resets to "", the group id of loose files.
                Hawk.put("before_selected_path", folder.getAbsolutePath());
                AddedSiteStore.setFolder(folder);
                activity.selectedGroup = "";
                activity.refreshGroups();
                break;
            }
            case 5: {
                AddedSite site = (AddedSite) value;
                new AlertDialog.Builder(activity).setTitle("删除站点")
                        .setMessage("删除「" + AddedSiteActivity.siteLabel(site) + "」和它的文件？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", (d, w) -> {
                            if (!AddedSiteStore.deleteSite(site)) AppToasts.d("删除失败");
                            activity.refreshGroups();
                        }).show();
                break;
            }
            case 6:
                if (AddedSiteStore.renameGroup(activity.selectedGroup, (String) value)) activity.selectedGroup = (String) value;
                else AppToasts.d("分组已存在或无法改名");
                activity.refreshGroups();
                break;
            case 7: {
                // A null result leads to the toast that the site exists or cannot be created. On
                // success the groups are refreshed first, then the new site opens through kind 0.
                AddedSite site = AddedSiteStore.addSite(activity.selectedGroup, (String) value);
                activity.refreshGroups();
                if (site == null) AppToasts.d("站点已存在或无法创建");
                else new AddedSiteChoiceHandler(activity, 0).invoke(site);
                break;
            }
            case 9:
                download((String) value);
                break;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
        return Unit.INSTANCE;
    }

    /** Saves the address's answer as a file of the group shown, named after the address's last part. */
    private void download(String url) {
        Request request;
        try {
            // OkHttp rejects text that is not an http or https URL with IllegalArgumentException,
            // which is reported as a wrong address.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            AppToasts.d("网址不对");
            return;
        }
        String name = request.url().pathSegments().get(request.url().pathSize() - 1);
        File file = new File(AddedSiteStore.groupDir(activity.selectedGroup), name.isEmpty() ? "site.js" : name);
        // An existing file is never overwritten, and no request is sent.
        if (file.exists()) {
            AppToasts.d("已有同名文件：" + file.getName());
            return;
        }
        if (client == null) client = new OkHttpClient();
        AppToasts.d("正在下载…");
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks run on an OkHttp thread, so toasts are posted to the UI thread.
                activity.runOnUiThread(() -> AppToasts.d("下载失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                // Try-with-resources closes the response, the body stream and the file. For a
                // failed response out stays null, so no file is created and the null resource is
                // skipped on close.
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = ok ? new FileOutputStream(file) : null) {
                    if (ok) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KiB chunks until read returns -1 at the end of the body.
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // Any I/O error marks the download failed and deletes the partly written file.
                    ok = false;
                    file.delete();
                }
                // Copied into an effectively final variable so the lambda below can capture it.
                boolean saved = ok;
                // The store is told of a change whether or not the file was saved.
                AddedSiteStore.changed();
                activity.runOnUiThread(() -> AppToasts.d(saved ? "已下载：" + file.getName() : "下载失败"));
            }
        });
    }
}
