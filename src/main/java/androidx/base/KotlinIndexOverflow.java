/*
 * z0 always throws an ArithmeticException, so it never returns normally.
 */
package androidx.base;

/** Kotlin's throwIndexOverflow. */
public final class KotlinIndexOverflow {
    private KotlinIndexOverflow() {
    }

    public static void z0() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
