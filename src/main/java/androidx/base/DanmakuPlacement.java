package androidx.base;

/** A comment on screen: a the comment, c its x, d its baseline y, e its width, f when it goes (ms; fixed ones). */
public final class DanmakuPlacement {
    public final DanmakuEntry a;
    public float c;
    public float d;
    public float e;
    public long f;

    public DanmakuPlacement(DanmakuEntry a, float width) {
        this.a = a;
        this.e = width;
    }
}
