package androidx.base;

/** Short toasts over any screen of the app ({@link k52#d} under its other name). */
public final class Toasts {
    private Toasts() {
    }

    public static void show(String message) {
        k52.d(message);
    }

    public static void show(int duration, String message) {
        k52.a(duration, message);
    }
}
