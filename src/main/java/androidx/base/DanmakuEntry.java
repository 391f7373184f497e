package androidx.base;

/** One danmaku comment: a when it shows (ms of the video), b its text, c its kind (1 scrolls, 4 bottom, 5 top), d its colour. */
public final class DanmakuEntry {
    public final long a;
    public final String b;
    public final int c;
    public final int d;

    public DanmakuEntry(long a, String b, int c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
