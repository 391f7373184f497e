package androidx.base;

/** Cached placeholder drawable states: a_4 for night mode, b for day; c the mode they were made for. */
public final class ph1 {
    public static volatile oh1 a_4;
    public static volatile oh1 b;
    public static volatile boolean c;

    private ph1() {
    }
}
