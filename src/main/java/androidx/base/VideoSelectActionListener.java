/*
 * Click handler for the multi-select buttons. It acts on the adapter's current list and the
 * activity's checkedCount, and the kind chooses the action.
 */
package androidx.base;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.ui.activity.VideoListActivity;

import java.util.ArrayList;
import java.util.List;

/** VideoListActivity's multi-select buttons: {@code kind} 0 select all (or none), 1 delete the checked videos, 2 leave multi-select. */
public final class VideoSelectActionListener implements View.OnClickListener {
    public final VideoListActivity activity;
    public final int kind;

    public VideoSelectActionListener(VideoListActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        List<VideoInfo> videos = activity.adapter.d();
        switch (kind) {
            case 0: {
                // Checks every video unless all are already checked. For example, with 3 of 5
                // checked everything becomes checked, and with 5 of 5 everything is unchecked.
                // This relies on checkedCount being up to date.
                boolean check = activity.checkedCount < videos.size();
                for (VideoInfo video : videos) video.setChecked(check);
                // Every item was changed in place, so all rows are rebound.
                activity.adapter.notifyDataSetChanged();
                activity.adapter.i();
                return;
            }
            case 1: {
                // The checked videos are copied when the button is pressed, so the dialog deletes
                // exactly those even if the list changes while it is open.
                final List<VideoInfo> checked = new ArrayList<>();
                for (VideoInfo video : videos) {
                    if (video.isChecked()) checked.add(video);
                }
                if (checked.isEmpty()) return;
                new AlertDialog.Builder(activity)
                        .setMessage("删除选中的 " + checked.size() + " 个视频文件？")
                        .setPositiveButton("删除", (dialog, which) -> {
                            if (activity.extraJob != null) activity.extraJob.a(null);
                            // The delete task runs in the activity's lifecycle scope, so it is
                            // cancelled if the activity is destroyed.
                            activity.extraJob = CoroutineHelper.s(LifecycleOwnerKt.getLifecycleScope(activity), null, null,
                                    new VideoDeleteTask(activity, checked, null), 3);
                        })
                        .setNegativeButton("取消", null)
                        .show();
                return;
            }
            default:
                // Any kind other than 0 or 1 leaves multi-select mode.
                activity.setMultiSelectMode(false);
        }
    }
}
