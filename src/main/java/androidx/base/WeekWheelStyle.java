package androidx.base;

/** Look of ChaseWeekWheelView's rows: flat, or a turning knob. */
public enum WeekWheelStyle {
    FLAT,
    KNOB
}
