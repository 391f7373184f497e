package androidx.base;

import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.ui.activity.LocalPlayActivity;

import xyz.doikki.videoplayer.player.ProgressManager;

/** Saved progress of the local player: the position stored for its current video. */
public final class LocalProgressManager extends ProgressManager {
    public final LocalPlayActivity activity;
    public final int kind;

    public LocalProgressManager(LocalPlayActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void saveProgress(String key, long progress) {
        activity.savePosition(progress);
    }

    @Override
    public long getSavedProgress(String key) {
        int i = activity.currentIndex;
        if (activity.videoList == null || i < 0 || i >= activity.videoList.size()) return 0;
        return activity.resolvePosition((VideoInfo) activity.videoList.get(i));
    }
}
