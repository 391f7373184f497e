package androidx.base;

/** Told the row height the hour wheel's selection glow should take. */
public interface HourWheelGlowListener {
    void a(int height);
}
