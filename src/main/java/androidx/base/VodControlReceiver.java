/*
 * A broadcast receiver whose kind field b decides what it does and how it treats its target a. For
 * kind 1, a must be a LiveActivity. The "action" extra then resumes or pauses the video, or moves
 * one channel forward or back.
 */
package androidx.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.github.tvbox.osc.ui.activity.LiveActivity;

/**
 * Broadcast receivers by kind: 1 the live screen's VOD_CONTROL (the play service's buttons):
 * extra "action" play, pause, next or prev (the next or previous channel).
 */
public final class VodControlReceiver extends BroadcastReceiver {
    public final Object a;
    public final int b;

    public VodControlReceiver(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other kind ignores the broadcast.
        if (b != 1) return;
        LiveActivity activity = (LiveActivity) a;
        String action = intent.getStringExtra("action");
        // A missing action or a video view not yet created makes the broadcast a no-op.
        if (action == null || activity.videoView == null) return;
        switch (action) {
            case "play":
                activity.videoView.resume();
                break;
            case "pause":
                activity.videoView.pause();
                break;
            case "next":
            case "prev":
                if (activity.currentChannel == null) return;
                // The step is +1 for "next" and -1 for "prev". pos[0] is the group index, and the
                // last argument is true only when the move crosses into another group.
                Integer[] pos = activity.nextChannelPosition("next".equals(action) ? 1 : -1);
                activity.switchChannel(pos[0], pos[1], pos[0] != activity.groupIndex);
                break;
            default:
                break;
        }
    }
}
