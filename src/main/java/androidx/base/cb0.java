package androidx.base;

/** An external play mode: a the player type (-1 the system's choice of app). */
public final class cb0 {
    public final int a;

    public cb0(int type) {
        a = type;
    }

    public static cb0 b(int type) {
        return new cb0(type);
    }

    /** The name shown for it: the chooser's "其他外部播放器" for the system's choice. */
    public String a() {
        return a < 0 ? "其他外部播放器" : PlayerHelper.getPlayerName(a);
    }
}
