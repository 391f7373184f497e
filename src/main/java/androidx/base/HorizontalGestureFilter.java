/*
 * Classifies a touch gesture by its first movement past the touch slop a. Here b and c hold the
 * press point, d marks that the direction is decided, and e tells whether it was horizontal. Every
 * event of the gesture should be passed to a, in order.
 */
package androidx.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** Follows a touch gesture; e is set once it turns out mostly horizontal, until the next press. */
public final class HorizontalGestureFilter {
    public final int a;
    public float b;
    public float c;
    public boolean d;
    public boolean e;

    public HorizontalGestureFilter(Context context) {
        a = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void a(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                b = ev.getX();
                c = ev.getY();
                d = false;
                e = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (d) break;
                float dx = Math.abs(ev.getX() - b);
                float dy = Math.abs(ev.getY() - c);
                // With a slop of 16, a move of dx 20 and dy 10 decides horizontal, while dx 10 and
                // dy 10 decides nothing yet. A tie past the slop counts as vertical, since dx > dy
                // fails.
                if (dx > a || dy > a) {
                    d = true;
                    e = dx > dy;
                }
                break;
            default:
                break;
        }
    }
}
