package androidx.base;

/** Toasts ({@link k52#a} under its other name). */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(int duration, String text) {
        k52.a(duration, text);
    }
}
