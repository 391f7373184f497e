package androidx.base;

/** Kotlin's throwIndexOverflow. */
public final class un {
    private un() {
    }

    public static void z0() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
