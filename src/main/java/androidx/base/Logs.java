package androidx.base;

/** Logging ({@link dh0#l} under its other name). */
public final class Logs {
    private Logs() {
    }

    public static void error(String tag, Throwable t) {
        dh0.l(tag, t);
    }
}
