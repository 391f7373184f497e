package androidx.base;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.tvbox.osc.ui.widget.ChaseWeekWheelView;

/**
 * Kind 0: puts ChaseWeekWheelView's row position in the middle and records weekday as shown.
 * Kind 1: the live screen's channels of group a were listed: the list goes to channel b.
 */
public final class ScrollToPositionTask implements Runnable {
    public final int a;
    public final int b;
    public final int c;
    public final Object d;

    public ScrollToPositionTask(int a, int b, int c, Object d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public void run() {
        if (c == 1) {
            com.github.tvbox.osc.ui.activity.LiveActivity live = (com.github.tvbox.osc.ui.activity.LiveActivity) d;
            if (b >= 0 && live.mChannelGridView != null && live.mChannelGridView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) live.mChannelGridView.getLayoutManager()).scrollToPositionWithOffset(b, 0);
            }
            return;
        }
        ChaseWeekWheelView d = (ChaseWeekWheelView) this.d;
        LinearLayoutManager lm = (LinearLayoutManager) d.getLayoutManager();
        if (lm == null) return;
        lm.scrollToPositionWithOffset(a, 0);
        d.lastPosition = a;
        d.centerPosition = a;
        d.snapPending = false;
        d.post(d::applyItemTransforms);
    }
}
