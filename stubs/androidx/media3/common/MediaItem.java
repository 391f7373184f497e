package androidx.media3.common;

/** Stand-in for androidx.media3's MediaItem (see Player): what a player is to play. */
public final class MediaItem {
    public final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
