package androidx.base;

import android.content.pm.ActivityInfo;

import com.github.tvbox.osc.ui.activity.LiveActivity;

/**
 * The live screen's player-menu handler, and its orientation listener: turning the phone to
 * landscape puts the player in full screen, back to portrait takes it out.
 */
public final class LiveOrientationHandler extends LiveMenuClickListener implements OrientationWatcher.Listener {
    public LiveOrientationHandler(LiveActivity activity) {
        super(activity);
    }

    @Override
    public void a(int orientation) {
        if (activity.videoView == null || activity.isFinishing()) return;
        if (orientation == 2 && !activity.videoView.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.videoView.startFullScreen();
        } else if (orientation == 1 && activity.videoView.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.videoView.stopFullScreen();
        }
    }
}
