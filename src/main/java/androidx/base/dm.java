package androidx.base;

/** Told the weekday (1..7) a ChaseWeekWheelView came to rest on. */
public interface dm {
    void a(int weekday);
}
