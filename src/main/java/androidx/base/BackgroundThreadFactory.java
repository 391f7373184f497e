package androidx.base;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the background threads of a screen's executor by its kind (9 live, 10 local playback). */
public final class BackgroundThreadFactory implements ThreadFactory {
    public final int a;
    private final AtomicInteger count = new AtomicInteger();

    public BackgroundThreadFactory(int a) {
        this.a = a;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, (a == 9 ? "live-bg-" : a == 10 ? "local-play-" : "bg" + a + "-") + count.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
