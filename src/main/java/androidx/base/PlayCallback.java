package androidx.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.github.tvbox.osc.player.controller.LocalVideoController;

import com.github.tvbox.osc.ui.activity.LocalPlayActivity;

/**
 * Callbacks of the local player, by kind: 11 the controller's listener for its LocalPlayActivity
 * (owner); 12 the messages of its LocalVideoController's handler (1000/1001 show/hide the seek
 * hint, 1002/1003 show/hide the controls, 1004 skips the intro); the torrent task reports its status and the local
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
        int next = activity.findPlayableIndex(activity.currentIndex + 1);
        if (next < 0) {
            AppToasts.a(0, "已经是最后一个了");
            return;
        }
        activity.currentIndex = next;
        activity.resumeOrPlay();
    }

    @Override
    public void saveConfig() {
        if (!(owner instanceof LocalPlayActivity)) return;
        LocalPlayActivity activity = (LocalPlayActivity) owner;
        if (activity.controller != null) PlayKeys.a(activity.playKey, activity.controller.playerConfig);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!(owner instanceof LocalVideoController)) return false;
        LocalVideoController c = (LocalVideoController) owner;
        switch (msg.what) {
            case 1000:
                c.progressContainer.setVisibility(View.VISIBLE);
                c.updateLoadSpeedVisibility();
                return true;
            case 1001:
                c.progressContainer.setVisibility(View.GONE);
                c.updateLoadSpeedVisibility();
                return true;
            case 1002:
            case 1003:
                int v = msg.what == 1002 ? View.VISIBLE : View.GONE;
                c.bottomContainer.setVisibility(v);
                c.topLeftContainer.setVisibility(v);
                c.topRightContainer.setVisibility(v);
                return true;
            case 1004:
                // the intro ("st", s) is skipped once per video, when playback starts inside it
                if (c.skipTracker.freshStart && c.controlWrapper != null && c.isInPlaybackState()) {
                    c.skipTracker.freshStart = false;
                    int st = c.playerConfig == null ? 0 : c.playerConfig.optInt("st", 0);
                    if (st > 0 && c.controlWrapper.getCurrentPosition() < st * 1000L) c.controlWrapper.seekTo(st * 1000L);
                } else if (c.skipTracker.freshStart && c.currentPlayState == 1) {
                    c.handler.sendEmptyMessageDelayed(1004, 100L);
                }
                return true;
            default:
                return false;
        }
    }

    public void onStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public void onUrl(String url) {
        this.url = url;
    }
}
