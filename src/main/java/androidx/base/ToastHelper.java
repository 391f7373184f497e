package androidx.base;

/** Toasts ({@link AppToasts#a} under its other name). */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(int duration, String text) {
        AppToasts.a(duration, text);
    }
}
