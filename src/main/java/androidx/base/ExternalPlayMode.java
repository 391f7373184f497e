package androidx.base;

/** An external play mode: a the player type (-1 the system's choice of app). */
public final class ExternalPlayMode {
    public final int a;

    public ExternalPlayMode(int type) {
        a = type;
    }

    public static ExternalPlayMode b(int type) {
        return new ExternalPlayMode(type);
    }

    /** The name shown for it: the chooser's "其他外部播放器" for the system's choice. */
    public String a() {
        return a < 0 ? "其他外部播放器" : PlayerHelper.getPlayerName(a);
    }
}
