package androidx.base;

/** Screen facts the player controller asks. */
public final class DisplayHelper {
    private DisplayHelper() {
    }

    public static boolean isLandscape() {
        return !ScreenInfo.o();
    }
}
