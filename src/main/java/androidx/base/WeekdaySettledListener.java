package androidx.base;

/** Told the weekday (1..7) a ChaseWeekWheelView came to rest on. */
public interface WeekdaySettledListener {
    void a(int weekday);
}
