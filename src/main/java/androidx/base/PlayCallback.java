package androidx.base;

import android.os.Handler;
import android.os.Message;

import com.github.tvbox.osc.ui.activity.LocalPlayActivity;

/**
 * Callbacks of the local player, by kind: 11 the controller's listener for its LocalPlayActivity
 * (owner); 12 the controller's handler messages; the torrent task reports its status and the local
 * URL it can play through {@link #onStatus} and {@link #onUrl}.
 */
public final class PlayCallback implements LocalControllerListener, Handler.Callback {
    public final Object owner;
    public final int kind;
    /** The last status a torrent task reported (1 working, -1 failed) and its message. */
    public int status;
    public String message;
    public String url;

    public PlayCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void playNext(boolean fromUser) {
        if (!(owner instanceof LocalPlayActivity)) return;
        LocalPlayActivity activity = (LocalPlayActivity) owner;
        activity.savePosition(activity.videoView == null ? 0 : activity.videoView.getCurrentPosition());
        activity.currentIndex++;
        activity.resumeOrPlay();
    }

    @Override
    public void saveConfig() {
        if (!(owner instanceof LocalPlayActivity)) return;
        LocalPlayActivity activity = (LocalPlayActivity) owner;
        if (activity.controller != null) bh0.a(activity.playKey, activity.controller.playerConfig);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public void onUrl(String url) {
        this.url = url;
    }
}
