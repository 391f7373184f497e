package androidx.base;

/** GlassNavBar's item metrics: a visible items, b selected index among them, c id hash, d container x, e container width. */
public final class NavItemMetrics {
    public final int a;
    public final int b;
    public final int c;
    public final float d;
    public final float e;

    public NavItemMetrics(float d, int a, float e, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
