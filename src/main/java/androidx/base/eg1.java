package androidx.base;

/** A player setting changed: a which one. */
public final class eg1 {
    public enum Kind {
        LIVE_PLAYER_TYPE,
        RENDER,
        SCALE
    }

    public final Kind a;

    public eg1(Kind a) {
        this.a = a;
    }
}
