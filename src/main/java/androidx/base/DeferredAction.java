package androidx.base;

import com.github.tvbox.osc.ui.activity.SplashActivity;

/** Runnable handed to a helper to run later; {@code kind} selects what {@link #run()} does. */
public final class DeferredAction implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22: {
                // The splash ad is done with (shown and closed, failed, skipped or timed out).
                SplashActivity splash = (SplashActivity) target;
                splash.adsReady = true;
                splash.navigateToMain();
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
