package androidx.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of ChaseWeekWheelView: label d and the knob indicator e. */
public final class WeekWheelRowHolder extends RecyclerView.ViewHolder {
    public final TextView d;
    public final View e;

    public WeekWheelRowHolder(View itemView, TextView d, View e) {
        super(itemView);
        this.d = d;
        this.e = e;
    }
}
