package androidx.base;

/** Told the row height the wheel's selection glow should take. */
public interface WeekWheelGlowListener {
    void a(int height);
}
