/*
 * Keeps ChaseHourWheelView's row transform in step with every scroll step. Once scrolling stops,
 * it records the centred adapter position and folds it into an hour.
 */
package androidx.base;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.widget.ChaseHourWheelView;

/** ChaseHourWheelView's scrolling: rows follow it, and a wheel at rest selects its centred value. */
public final class HourWheelScrollListener extends RecyclerView.OnScrollListener {
    public final ChaseHourWheelView a;

    public HourWheelScrollListener(ChaseHourWheelView a) {
        this.a = a;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        a.applyWheelTransform();
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        int pos = a.getCenterPosition();
        a.lastPosition = pos;
        // Positions run past one cycle, so the modulo folds them back; for example, with cycle 24,
        // position 50 gives hour 2.
        a.selectedHour = pos % a.cycle;
    }
}
