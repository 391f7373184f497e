package androidx.base;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of ChaseHourWheelView: its label d. */
public final class HourWheelRowHolder extends RecyclerView.ViewHolder {
    public final TextView d;

    public HourWheelRowHolder(TextView d) {
        super(d);
        this.d = d;
    }
}
