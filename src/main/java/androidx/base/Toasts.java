package androidx.base;

/** Short toasts over any screen of the app ({@link AppToasts#d} under its other name). */
public final class Toasts {
    private Toasts() {
    }

    public static void show(String message) {
        AppToasts.d(message);
    }

    public static void show(int duration, String message) {
        AppToasts.a(duration, message);
    }
}
