package androidx.base;

import java.util.concurrent.atomic.AtomicBoolean;

/** Set once the idle-time initialisation (GlideIdleInitializer) has been queued. */
public final class GlideInitFlag {
    public static final AtomicBoolean a = new AtomicBoolean(false);

    private GlideInitFlag() {
    }
}
