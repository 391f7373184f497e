/*
 * Equality where two nulls are equal and null never equals an object.
 */
package androidx.base;

/** Null-safe equality. */
public final class NullSafeEquals {
    private NullSafeEquals() {
    }

    public static boolean d(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
