package androidx.base;

/** A shared int that DanmakuApiPushActivity reads (and leaves unused) before it fills its list. */
public final class be {
    public static int k;

    private be() {
    }
}
