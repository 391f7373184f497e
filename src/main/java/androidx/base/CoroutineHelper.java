package androidx.base;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/** Coroutine and app-wide helpers. */
public final class CoroutineHelper {
    private CoroutineHelper() {
    }

    /**
     * Launches {@code block} in {@code scope}, as kotlinx's launch with its defaults: bit 1 of
     * {@code defaults} leaves {@code context} at the scope's own, bit 2 {@code start} at DEFAULT.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static CoroutineJob s(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int defaults) {
        if ((defaults & 1) != 0 || context == null) context = EmptyCoroutineContext.INSTANCE;
        if ((defaults & 2) != 0 || start == null) start = CoroutineStart.DEFAULT;
        return new CoroutineJob(BuildersKt.launch(scope, context, start, block));
    }

    /** Before the process ends: stops the shared background executors (exiting) so no job outlives the exit. */
    public static void k(boolean exiting) {
        if (!exiting) return;
        CloudBackupJob.b.shutdownNow();
        AppExecutors.a.shutdownNow();
    }

    /** Whether playback goes on in the background (the play service runs). */
    public static boolean o() {
        return com.github.tvbox.osc.service.PlayService.running;
    }

    /**
     * Reads a live source for playing: "webview://" opens in a web page, a source marked parse (1)
     * or "parse://" goes through a resolver, any other plays as it is (an "#…" option suffix cut).
     */
    public static LivePlayTarget i(String url, int parse) {
        if (url.startsWith("webview://")) return new LivePlayTarget(url, LivePlayType.WEBVIEW, url.substring(10));
        if (url.startsWith("parse://")) return new LivePlayTarget(url, LivePlayType.PARSE, url.substring(8));
        if (parse == 1) return new LivePlayTarget(url, LivePlayType.PARSE, url);
        int hash = url.indexOf('#');
        return new LivePlayTarget(url, LivePlayType.DIRECT, hash > 0 ? url.substring(0, hash) : url);
    }
}
