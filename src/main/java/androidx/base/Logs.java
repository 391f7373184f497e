package androidx.base;

/** Logging ({@link PlayerScreenUtils#l} under its other name). */
public final class Logs {
    private Logs() {
    }

    public static void error(String tag, Throwable t) {
        PlayerScreenUtils.l(tag, t);
    }
}
