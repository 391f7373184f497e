package androidx.base;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.tvbox.osc.ui.widget.ChaseWeekWheelView;

/** Puts ChaseWeekWheelView's row position in the middle and records weekday as shown (kind 0). */
public final class xl implements Runnable {
    public final int a;
    public final int b;
    public final int c;
    public final ChaseWeekWheelView d;

    public xl(int a, int b, int c, ChaseWeekWheelView d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public void run() {
        LinearLayoutManager lm = (LinearLayoutManager) d.getLayoutManager();
        if (lm == null) return;
        lm.scrollToPositionWithOffset(a, 0);
        d.lastPosition = a;
        d.centerPosition = a;
        d.snapPending = false;
        d.post(d::applyItemTransforms);
    }
}
