package androidx.base;

/**
 * The external subtitle chosen for the playing video (its path), shared by the player screens;
 * each screen clears it when it opens or closes.
 */
public final class ExternalSubtitleState {
    public static volatile String h;

    private ExternalSubtitleState() {
    }

    public static void h(String path) {
        h = path;
    }
}
