package androidx.base;

import com.github.tvbox.osc.ui.activity.LocalPlayActivity;

import xyz.doikki.videoplayer.player.ProgressManager;

/** Saved progress of the local player: the position stored for its video (LocalPlayActivity.positionStore). */
public final class LocalProgressManager extends ProgressManager {
    public final LocalPlayActivity activity;
    public final int kind;

    public LocalProgressManager(LocalPlayActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** key is the playing video's progress key; 0 (played to the end) starts it over next time. */
    @Override
    public void saveProgress(String key, long progress) {
        if (key != null) activity.positionStore.y(Math.max(0, progress), key);
    }

    @Override
    public long getSavedProgress(String key) {
        return key == null ? 0 : activity.positionStore.s(key);
    }
}
