/*
 * Routes the user events of MovieFoldersActivity. A tree URI picked in the document picker is
 * stored as a custom folder. A folder click opens VideoListActivity for that folder, and a long
 * click opens the activity's folder menu. The title bar menu either launches the picker or lists
 * the hidden folders. After each change to VideoFolderStore (adding or unhiding a folder),
 * activity.loadFolders() runs so the shown list is rebuilt from the store.
 */
package androidx.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.VideoFolder;
import com.github.tvbox.osc.ui.activity.MovieFoldersActivity;
import com.github.tvbox.osc.ui.activity.VideoListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * MovieFoldersActivity's callbacks: a folder picked with the document picker, a click on a
 * folder (opens its videos), a long click (its menu), and the title bar menu (add a folder,
 * hidden folders).
 */
public final class MovieFoldersListener implements ActivityResultCallback<Uri>, ItemClickListener,
        ItemLongClickListener, PopupMenus.OnSelectListener {
    public final MovieFoldersActivity activity;

    public MovieFoldersListener(MovieFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Uri treeUri) {
        // A null URI means no folder came back, so nothing is stored or reloaded.
        if (treeUri == null) return;
        try {
            // Asks for the read grant to be kept beyond this session, so the stored folder can
            // still be listed later.
            activity.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
            // a provider that grants no lasting access still lists the folder while the grant lasts
        }
        // The folder is kept as the URI's string form; the reload that follows reads it back from
        // the store.
        VideoFolderStore.addCustomFolder(treeUri.toString());
        activity.loadFolders();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position) {
        // The position indexes the adapter's current items, so it must match the list that was
        // submitted last.
        VideoFolder folder = activity.folderAdapter.getItems().get(position);
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("bucketDisplayName", folder.getName());
        // Only document-tree folders carry a tree URI; any other folder is passed by its name
        // alone.
        if (folder.isSafFolder()) intent.putExtra("safTreeUri", folder.getSafTreeUri());
        activity.startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(RecyclerView.Adapter<?> adapter, View view, int position) {
        activity.showFolderMenu(view, activity.folderAdapter.getItems().get(position));
        // Returning true marks the long click as handled.
        return true;
    }

    @Override
    public void onSelect(int position, String text) {
        // Menu position 0 launches the folder picker with no starting folder; every other position
        // lists the hidden folders.
        if (position == 0) {
            activity.treeLauncher.launch(null);
        } else {
            showHiddenFolders();
        }
    }

    /** Lists the hidden folders; choosing one shows it again. */
    private void showHiddenFolders() {
        // The keys are copied into a list so the dialog's index `which` maps back to the same key
        // the label was built from.
        final List<String> keys = new ArrayList<>(VideoFolderStore.getHiddenFolderKeys());
        if (keys.isEmpty()) {
            AppToasts.d("没有已隐藏的文件夹");
            return;
        }
        String[] names = new String[keys.size()];
        for (int i = 0; i < names.length; i++) {
            String key = keys.get(i);
            // A "saf:" key holds a tree URI after its 4-character prefix, and its name is resolved
            // through treeName. Any other key shows the text after its first ':'. A key without
            // ':' shows whole, because indexOf gives -1 and substring(0) is the full key.
            names[i] = key.startsWith("saf:")
                    ? VideoFolderStore.treeName(activity, key.substring(4))
                    : key.substring(key.indexOf(':') + 1);
        }
        new AlertDialog.Builder(activity)
                .setTitle("点击恢复显示")
                .setItems(names, (dialog, which) -> {
                    // `which` indexes names, which was built in the same order as keys.
                    VideoFolderStore.unhideFolder(keys.get(which));
                    activity.loadFolders();
                })
                .setNegativeButton("关闭", null)
                .show();
    }
}
