package androidx.base;

/** A live source read for playing ({@link CoroutineHelper#i}): a the source as given, b how it plays ({@link LivePlayType}), c the address to open. */
public final class LivePlayTarget {
    public final Object a;
    public final Object b;
    public final Object c;

    public LivePlayTarget(Object a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
