package androidx.base;

import java.util.concurrent.atomic.AtomicBoolean;

/** Set once the idle-time initialisation (p60) has been queued. */
public final class q60 {
    public static final AtomicBoolean a = new AtomicBoolean(false);

    private q60() {
    }
}
