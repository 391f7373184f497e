package androidx.base;

/** Told the row height the wheel's selection glow should take. */
public interface cm {
    void a(int height);
}
