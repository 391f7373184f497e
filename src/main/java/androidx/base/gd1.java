package androidx.base;

/** A pair of values (kotlin's Pair). */
public final class gd1<A, B> {
    public final A a;
    public final B b;

    public gd1(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public A component1() {
        return a;
    }

    public B component2() {
        return b;
    }
}
