package androidx.base;

import android.app.Activity;
import android.view.OrientationEventListener;

/**
 * Follows the device's rotation for a player screen: when the sensor settles in the other
 * orientation, the listener hears it (1 portrait, 2 landscape). d is the orientation the screen
 * is in, f the one last read from the sensor; e set means the screen was turned on its own and
 * the sensor is not followed until it reaches d.
 */
public class OrientationWatcher extends OrientationEventListener {
    /** Told the orientation the device was turned to. */
    public interface Listener {
        void a(int orientation);
    }

    public final Activity g;
    public final Listener h;
    public int d = 1;
    public int f = 1;
    public boolean e;

    public OrientationWatcher(Activity activity, Listener listener) {
        super(activity);
        g = activity;
        h = listener;
    }

    /** Starts following, from the orientation the screen is in. */
    public void b(boolean landscape) {
        d = landscape ? 2 : 1;
        f = d;
        e = false;
        if (canDetectOrientation()) enable();
    }

    /** Stops following. */
    public void a() {
        disable();
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN || g.isFinishing()) return;
        int o = (degrees >= 60 && degrees <= 120) || (degrees >= 240 && degrees <= 300) ? 2
                : (degrees <= 30 || degrees >= 330) ? 1 : 0;
        // between the two: wait until the device settles
        if (o == 0) return;
        if (e) {
            if (o == d) e = false;
            return;
        }
        f = o;
        if (o != d) {
            d = o;
            h.a(o);
        }
    }
}
