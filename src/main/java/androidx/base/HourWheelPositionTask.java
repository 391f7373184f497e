/*
 * Runs one of two jobs on a ChaseHourWheelView, picked by the constructor that built the task: the
 * padding constructor sets c true, and the position constructor sets c false. Either way, the
 * wheel's rows end up transformed for where they now sit.
 */
package androidx.base;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.tvbox.osc.ui.widget.ChaseHourWheelView;

/** ChaseHourWheelView jobs: pad it so a row can sit in the middle (then show the selection), or put row position there. */
public final class HourWheelPositionTask implements Runnable {
    public final ChaseHourWheelView a;
    public final int b;
    public final boolean c;

    public HourWheelPositionTask(int padding, ChaseHourWheelView a) {
        this.a = a;
        this.b = padding;
        this.c = true;
    }

    public HourWheelPositionTask(ChaseHourWheelView a, int position) {
        this.a = a;
        this.b = position;
        this.c = false;
    }

    @Override
    public void run() {
        if (c) {
            // Equal top and bottom padding of b, with clipping off, lets the first and last rows
            // scroll to the middle.
            a.setPadding(a.getPaddingLeft(), b, a.getPaddingRight(), b);
            a.setClipToPadding(false);
            if (a.onGlowHeight != null) a.onGlowHeight.a(a.itemHeight);
            // Rows are rebound before the scroll to the selected hour, so they take the current
            // itemHeight.
            a.adapter.notifyDataSetChanged();
            a.scrollToSelectedHour();
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) a.getLayoutManager();
        // With no layout manager yet, the task quits without recording b in lastPosition.
        if (lm == null) return;
        lm.scrollToPositionWithOffset(b, 0);
        a.lastPosition = b;
        // The transform is posted so it runs after the scroll's layout pass.
        a.post(a::applyWheelTransform);
    }
}
