package androidx.base;

import android.view.MotionEvent;
import android.view.View;

/** kind 0: a text box that scrolls inside a scrolling page keeps the drag while it can scroll. */
public final class NestedScrollTouchListener implements View.OnTouchListener {
    public final int kind;

    public NestedScrollTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean canScroll = v.canScrollVertically(1) || v.canScrollVertically(-1);
        int action = event.getActionMasked();
        v.getParent().requestDisallowInterceptTouchEvent(canScroll && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL);
        return false;
    }
}
