package androidx.base;

/** A live source read for playing ({@link dk1#i}): a the source as given, b how it plays ({@link tw0}), c the address to open. */
public final class fv1 {
    public final Object a;
    public final Object b;
    public final Object c;

    public fv1(Object a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
