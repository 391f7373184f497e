package androidx.base;

/** Reports to a seek's callback (kind 4) that there is no cast session. */
public final class CastNoSessionTask implements Runnable {
    public final Object a;
    public final int b;

    public CastNoSessionTask(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (b == 4) ((CastSeekResultCallback) a).a(new IllegalStateException("投屏已断开"));
    }
}
