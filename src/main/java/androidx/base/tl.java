package androidx.base;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of ChaseHourWheelView: its label d. */
public final class tl extends RecyclerView.ViewHolder {
    public final TextView d;

    public tl(TextView d) {
        super(d);
        this.d = d;
    }
}
