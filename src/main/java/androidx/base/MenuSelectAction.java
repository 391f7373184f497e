package androidx.base;

import android.content.Intent;
import android.net.Uri;

import com.github.tvbox.osc.bean.VideoFolder;
import com.github.tvbox.osc.ui.activity.MovieFoldersActivity;

/** A popup menu's choice, handed on to its screen; {@code kind} selects what it does. */
public final class MenuSelectAction implements PopupMenus.OnSelectListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public MenuSelectAction(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onSelect(int position, String text) {
        switch (kind) {
            case 23: {
                // A folder's menu on MovieFoldersActivity: hide it, or remove a picked folder.
                MovieFoldersActivity activity = (MovieFoldersActivity) target;
                VideoFolder folder = (VideoFolder) arg;
                if (position == 0) {
                    VideoFolderStore.hideFolder(folder.getFolderKey());
                    activity.hideFolder(folder);
                } else {
                    try {
                        activity.getContentResolver().releasePersistableUriPermission(
                                Uri.parse(folder.getSafTreeUri()), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException ignored) {
                        // no lasting grant was held
                    }
                    VideoFolderStore.removeCustomFolder(folder.getSafTreeUri());
                    activity.loadFolders();
                }
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
