package androidx.base;

/** String helpers. */
public final class StringConcat {
    private StringConcat() {
    }

    /** a followed by b. */
    public static String p(String a, String b) {
        return a + b;
    }
}
