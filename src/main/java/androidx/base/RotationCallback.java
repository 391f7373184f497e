package androidx.base;

import com.github.tvbox.osc.ui.activity.LocalPlayActivity;

/** Turns the local player's screen as the device turns (1 portrait, 2 landscape). */
public final class RotationCallback implements OrientationWatcher.Listener {
    public final LocalPlayActivity activity;

    public RotationCallback(LocalPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int orientation) {
        LocalPlayActivity.switchOrientation(activity, orientation == 2);
    }
}
