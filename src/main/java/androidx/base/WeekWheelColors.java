package androidx.base;

/** Text colours of ChaseWeekWheelView: the theme's, or the gold of the cinema look. */
public enum WeekWheelColors {
    THEME,
    CINEMA
}
