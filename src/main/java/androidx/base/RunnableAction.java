package androidx.base;

import com.github.tvbox.osc.ui.activity.SplashActivity;

/** Runnable shared by several callers; {@code kind} selects what {@link #run()} does. */
public final class RunnableAction implements Runnable {
    public final Object target;
    public final int kind;

    public RunnableAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11: {
                // The splash logo's intro has played.
                SplashActivity splash = (SplashActivity) target;
                splash.introDone = true;
                splash.navigateToMain();
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
