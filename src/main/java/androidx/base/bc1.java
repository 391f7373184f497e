package androidx.base;

/** Holds the app's HTTP client. */
public final class bc1 {
    public static final cc1 a = new cc1();

    private bc1() {
    }
}
