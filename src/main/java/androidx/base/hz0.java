package androidx.base;

/** String helpers. */
public final class hz0 {
    private hz0() {
    }

    /** a followed by b. */
    public static String p(String a, String b) {
        return a + b;
    }
}
