package androidx.base;

import com.github.tvbox.osc.ui.activity.LiveActivity;

/**
 * The live screen as its controller ({@link LivePlayStateListener}), picture-in-picture helper ({@link LivePipHelper}) and
 * casting overlay ({@link CastOverlayDismissListener}) tell it of changes.
 */
public final class LiveScreenCallbacks implements LivePlayStateListener, CastOverlayDismissListener {
    public final LiveActivity a;
    /** Whether the channel's current play has started (reset for each new play, {@link LiveSourcePlayer#a}). */
    public boolean playbackStarted;

    public LiveScreenCallbacks(LiveActivity a) {
        this.a = a;
    }

    /** The screen went to the small window: playback goes on through the play service ({@link LiveActivity#setPlaybackActive}). */
    public void b() {
        LiveActivity.setPlaybackActive(a, true);
    }

    /** Casting ended (stopped on the TV when stopCasting): the channel plays here again. */
    @Override
    public void d(boolean stopCasting) {
        a.castingOverlay = null;
        a.isCasting = false;
        a.castStarting = false;
        if (a.isFinishing() || a.currentChannel == null) return;
        a.playChannelAt(a.groupIndex, a.channelIndex, false, true);
    }
}
