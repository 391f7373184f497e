/*
 * Feeds ChaseWeekWheelView's RecyclerView with one row per position. Each row is a centred label
 * plus an indicator strip on the start edge. Row height is read from the wheel on every bind, and
 * the weekday label comes from the wheel's toWeekday.
 */
package androidx.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.widget.ChaseWeekWheelView;

/** ChaseWeekWheelView's rows: the weekdays over and over (7000 rows), each a wheel row high. */
public final class WeekWheelAdapter extends RecyclerView.Adapter<WeekWheelRowHolder> {
    public static final String[] NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    public final ChaseWeekWheelView a;

    public WeekWheelAdapter(ChaseWeekWheelView a) {
        this.a = a;
    }

    @Override
    public WeekWheelRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        View indicator = new View(parent.getContext());
        row.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int dp = NumberUtils.m(3);
        // The indicator spans the full row height and is fixed to the start edge, over the label.
        row.addView(indicator, new FrameLayout.LayoutParams(dp, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        return new WeekWheelRowHolder(row, label, indicator);
    }

    @Override
    public void onBindViewHolder(WeekWheelRowHolder holder, int position) {
        // Row height is set on each bind so a change to itemHeight applies as rows rebind. A zero
        // or negative height still gives a 1-pixel row.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, a.itemHeight)));
        // toWeekday must return 1 to 7, because 1 maps to NAMES[0]. Anything else throws.
        holder.d.setText(NAMES[ChaseWeekWheelView.toWeekday(position) - 1]);
        // The indicator shows only in the KNOB style.
        holder.e.setVisibility(a.style == WeekWheelStyle.KNOB ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return 7000;
    }
}
