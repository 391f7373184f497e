package androidx.base;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/** Coroutine and app-wide helpers. */
public final class dk1 {
    private dk1() {
    }

    /**
     * Launches {@code block} in {@code scope}, as kotlinx's launch with its defaults: bit 1 of
     * {@code defaults} leaves {@code context} at the scope's own, bit 2 {@code start} at DEFAULT.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static fy1 s(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int defaults) {
        if ((defaults & 1) != 0 || context == null) context = EmptyCoroutineContext.INSTANCE;
        if ((defaults & 2) != 0 || start == null) start = CoroutineStart.DEFAULT;
        return new fy1(BuildersKt.launch(scope, context, start, block));
    }

    /** Before the process ends: stops the shared background executors (exiting) so no job outlives the exit. */
    public static void k(boolean exiting) {
        if (!exiting) return;
        fc.b.shutdownNow();
        p8.a.shutdownNow();
    }
}
