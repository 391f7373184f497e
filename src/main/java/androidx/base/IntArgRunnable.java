package androidx.base;

import android.view.View;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;
import com.github.tvbox.osc.ui.activity.MainActivity;
import com.github.tvbox.osc.ui.fragment.ChaseFragment;
import com.github.tvbox.osc.ui.widget.ChaseWeekWheelView;

/** Jobs with an int argument, chosen by kind. */
public final class IntArgRunnable implements Runnable {
    public final Object a;
    public final int b;
    public final int c;

    public IntArgRunnable(Object a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** Weekday wheel: pads it by topPad so a row can sit in the middle, then goes back to the saved weekday. */
    public IntArgRunnable(int topPad, Object wheel) {
        this(wheel, topPad, 1);
    }

    @Override
    public void run() {
        switch (c) {
            case 0:
                // added sites: the rebuilt group chips scroll back to where they were
                ((AddedSiteActivity) a).getBinding().p.scrollTo(b, 0);
                break;
            case 1: {
                ChaseWeekWheelView wheel = (ChaseWeekWheelView) a;
                wheel.setPadding(wheel.getPaddingLeft(), b, wheel.getPaddingRight(), b);
                wheel.setClipToPadding(false);
                // rows take the new row height
                wheel.adapter.notifyDataSetChanged();
                if (wheel.onGlowHeight != null) wheel.onGlowHeight.a(wheel.computeItemSize());
                wheel.restorePosition();
                break;
            }
            case 8: {
                // chase badge: counts off the main thread, shown only if no newer request started
                MainActivity activity = (MainActivity) a;
                int count = ChaseFragment.countToday();
                View bar = activity.getBinding().b;
                bar.post(() -> {
                    if (b == activity.chaseRequestSeq && !activity.isDestroyed()) activity.setChaseBadgeCount(count);
                });
                break;
            }
            default:
                break;
        }
    }
}
