package androidx.base;

/** A TV's playback as it reports it: a the transport state (PLAYING, PAUSED_PLAYBACK, ...), b position and c duration in s, d volume (-1 unknown). */
public final class CastPlaybackState {
    public final String a;
    public final long b;
    public final long c;
    public final int d;

    public CastPlaybackState(String a, long b, long c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
