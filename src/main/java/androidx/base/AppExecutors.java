package androidx.base;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared background executor for small jobs off the main thread. */
public final class AppExecutors {
    public static final ExecutorService a = Executors.newCachedThreadPool();
    public static final Executor b = a;

    private AppExecutors() {
    }
}
