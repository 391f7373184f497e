/*
 * Handles clicks, long clicks, selection counts and menu choices for VideoListActivity, always
 * working through activity.adapter and the activity's public fields. A tap either toggles a
 * video's check in multi-select mode or opens LocalPlayActivity for it. A long press turns on
 * multi-select with that video checked, and once the mode is on it acts like a tap. Menu positions
 * 0 and 1 set the sort order. Position 2 hides the folder, and any other position drops the picked
 * folder and its read grant. Both of those end the activity.
 */
package androidx.base;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.ui.activity.LocalPlayActivity;
import com.github.tvbox.osc.ui.activity.VideoListActivity;

/**
 * VideoListActivity's callbacks: a click on a video (plays it, or checks it in multi-select
 * mode), a long click (starts multi-select with it checked), the checked count, and the title bar
 * menu (sort by name, sort by date, hide this folder, remove this picked folder).
 */
public final class VideoListListener implements ItemClickListener, ItemLongClickListener, VideoListAdapter.OnSelectCountListener,
        PopupMenus.OnSelectListener {
    public final VideoListActivity activity;

    public VideoListListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position) {
        // position is a binding position, so it indexes the adapter's current list.
        VideoInfo video = activity.adapter.d().get(position);
        if (activity.adapter.m) {
            // The check flag is changed on the shared object, so the row must be notified by hand.
            // The recount follows so the count matches the new state.
            video.setChecked(!video.isChecked());
            activity.adapter.notifyItemChanged(position);
            activity.adapter.i();
            return;
        }
        Intent intent = new Intent(activity, LocalPlayActivity.class);
        // Both folder sources are passed, along with the video's path, id and index in the sorted
        // list. At most one source is non-empty.
        intent.putExtra("bucketDisplayName", activity.bucketName);
        intent.putExtra("safTreeUri", activity.safTreeUri);
        intent.putExtra("videoPath", video.getPath());
        intent.putExtra("videoId", video.getId());
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(RecyclerView.Adapter<?> adapter, View view, int position) {
        if (!activity.adapter.m) {
            // The mode is switched on first, then the pressed video is checked and its row
            // rebound, so the count includes it.
            activity.setMultiSelectMode(true);
            activity.adapter.d().get(position).setChecked(true);
            activity.adapter.notifyItemChanged(position);
            activity.adapter.i();
            return true;
        }
        // In multi-select mode a long press toggles the check like a tap, and it is always
        // consumed.
        onItemClick(adapter, view, position);
        return true;
    }

    @Override
    public void onSelectCount(int count) {
        // The stored count is what the select-all button compares against.
        activity.checkedCount = count;
        // Enabled only when at least one video is checked. For example, a count of 0 disables it.
        activity.getBinding().g.setEnabled(count > 0);
    }

    @Override
    public void onSelect(int position, String text) {
        switch (position) {
            case 0:
                activity.setSortByName(true);
                break;
            case 1:
                activity.setSortByName(false);
                break;
            case 2:
                // An empty safTreeUri means a storage folder, so its key is built from the bucket
                // name. Otherwise the key is built from the tree URI. Hiding an already hidden key
                // writes nothing.
                VideoFolderStore.hideFolder(TextUtils.isEmpty(activity.safTreeUri)
                        ? LibraryPrefs.Q(activity.bucketName) : LibraryPrefs.j0(activity.safTreeUri));
                activity.finish();
                break;
            default:
                try {
                    // Gives back the read grant before the folder is dropped from the stored list.
                    activity.getContentResolver().releasePersistableUriPermission(
                            Uri.parse(activity.safTreeUri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (SecurityException ignored) {
                    // no lasting grant was held
                }
                // Only the stored list changes; the files themselves are untouched.
                VideoFolderStore.removeCustomFolder(activity.safTreeUri);
                activity.finish();
        }
    }
}
