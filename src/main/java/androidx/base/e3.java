package androidx.base;

/** Start-up gating: whether the home screen must be reached through the splash screen. */
public final class e3 {
    private e3() {
    }

    public static boolean a() {
        return true;
    }
}
