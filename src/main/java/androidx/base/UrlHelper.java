package androidx.base;

/** URL helpers. */
public final class UrlHelper {
    private UrlHelper() {
    }

    /** A scheme-relative URL ("//host/...") made absolute with https; others as they are. */
    public static String c(String url) {
        return url.startsWith("//") ? "https:" + url : url;
    }

    /** A live source address ready to request: "clan://localhost/x" is x on the app's local server. */
    public static String e(String url) {
        if (url.startsWith("clan://localhost/")) return "http://127.0.0.1:9978/file/" + url.substring(17);
        return c(url.trim());
    }
}
