package androidx.base;

/** Display state: a the theme state last applied (null until one is). */
public final class ua2 {
    public static volatile Boolean a;

    private ua2() {
    }
}
