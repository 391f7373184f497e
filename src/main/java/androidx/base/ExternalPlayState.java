package androidx.base;

/**
 * State of playback handed to an external player: b the mode it was opened with, c the position
 * it started from; active from {@link #b()} (launched) until {@link #d()}.
 */
public final class ExternalPlayState {
    public ExternalPlayMode b;
    public long c;
    public boolean launched;

    public boolean a() {
        return launched;
    }

    public void b() {
        launched = true;
    }

    public void c(long position) {
        c = position;
    }

    public void d() {
        launched = false;
        b = null;
        c = 0;
    }

    public void e(ExternalPlayMode mode) {
        b = mode;
    }
}
