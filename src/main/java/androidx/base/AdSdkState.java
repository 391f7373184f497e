package androidx.base;

import java.util.concurrent.atomic.AtomicBoolean;

/** State of the ad SDK in this process. */
public final class AdSdkState {
    /** Set once the ad SDK has finished initialising; no ad is requested before. */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
