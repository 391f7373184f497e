package androidx.base;

/** Start-up gating: whether the home screen must be reached through the splash screen. */
public final class SplashGate {
    private SplashGate() {
    }

    public static boolean a() {
        return true;
    }
}
