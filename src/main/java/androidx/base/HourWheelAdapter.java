/*
 * Gives ChaseHourWheelView rows that repeat the numbers 0 to cycle-1, so the wheel has a long run
 * to scroll through. The row height and the label format are read from the view each time a row is
 * bound.
 */
package androidx.base;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.widget.ChaseHourWheelView;

import java.util.Locale;

/** ChaseHourWheelView's rows: 0..cycle-1 over and over (250 cycles), each a wheel row high. */
public final class HourWheelAdapter extends RecyclerView.Adapter<HourWheelRowHolder> {
    public final ChaseHourWheelView a;

    public HourWheelAdapter(ChaseHourWheelView a) {
        this.a = a;
    }

    @Override
    public HourWheelRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        return new HourWheelRowHolder(label);
    }

    @Override
    public void onBindViewHolder(HourWheelRowHolder holder, int position) {
        // The height is set on every bind, so a changed itemHeight also applies to recycled rows,
        // and the floor of 1 pixel keeps rows from collapsing to zero.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, a.itemHeight)));
        // With a cycle of 24, position 50 shows 2, written "02" unless compactHour is set.
        int value = position % a.cycle;
        holder.d.setText(a.compactHour ? String.valueOf(value) : String.format(Locale.ROOT, "%02d", value));
    }

    @Override
    public int getItemCount() {
        // A cycle of 0 gives no rows, so the modulo in binding is never reached with a zero
        // divisor.
        return a.cycle * 250;
    }
}
