package androidx.base;

/** URL helpers. */
public final class hy {
    private hy() {
    }

    /** A scheme-relative URL ("//host/...") made absolute with https; others as they are. */
    public static String c(String url) {
        return url.startsWith("//") ? "https:" + url : url;
    }
}
