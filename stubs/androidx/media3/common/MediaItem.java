package androidx.media3.common;

import java.util.Map;

/** Stand-in for androidx.media3's MediaItem (see Player): what a player is to play, with its request headers. */
public final class MediaItem {
    public final String uri;
    public final Map<String, String> headers;

    private MediaItem(String uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri, null);
    }

    public static MediaItem fromUri(String uri, Map<String, String> headers) {
        return new MediaItem(uri, headers);
    }
}
