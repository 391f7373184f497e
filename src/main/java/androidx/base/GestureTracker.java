package androidx.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** Follows a touch gesture: how far it moved since the press (deltaX, deltaY), and the touch slop. */
public final class GestureTracker {
    public final float touchSlop;
    public float downX;
    public float downY;
    public float deltaX;
    public float deltaY;

    public GestureTracker(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        deltaX = ev.getX() - downX;
        deltaY = ev.getY() - downY;
    }
}
