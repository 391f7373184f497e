package androidx.base;

/** Null-safe equality. */
public final class qp0 {
    private qp0() {
    }

    public static boolean d(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
