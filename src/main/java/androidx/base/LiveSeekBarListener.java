package androidx.base;

import android.widget.SeekBar;

import com.github.tvbox.osc.player.controller.LiveNewController;

/**
 * Seek bar listeners by kind: 1 the live controller's (a time-shifted stream): while dragged the
 * progress updates stop and the time follows the thumb; on release the player seeks there.
 */
public final class LiveSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Object a;
    public final int b;

    public LiveSeekBarListener(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    private long target(SeekBar seekBar, int progress) {
        LiveNewController c = (LiveNewController) a;
        long duration = c.a_4 == null ? 0 : c.a_4.getDuration();
        return seekBar.getMax() == 0 ? 0 : duration * progress / seekBar.getMax();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LiveNewController c = (LiveNewController) a;
        if (fromUser && c.currTimeView != null) c.currTimeView.setText(PlayerScreenUtils.N((int) target(seekBar, progress)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LiveNewController c = (LiveNewController) a;
        c.seekSuppressed = true;
        c.stopProgress();
        c.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LiveNewController c = (LiveNewController) a;
        if (c.a_4 != null) c.a_4.seekTo(target(seekBar, seekBar.getProgress()));
        c.seekSuppressed = false;
        c.q();
        c.startFadeOut();
    }
}
