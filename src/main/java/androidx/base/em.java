package androidx.base;

/** Look of ChaseWeekWheelView's rows: flat, or a turning knob. */
public enum em {
    FLAT,
    KNOB
}
