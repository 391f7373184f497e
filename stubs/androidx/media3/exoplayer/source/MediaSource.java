package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;

import java.util.Map;

/** Stand-in for androidx.media3's MediaSource (see Player): a media item with the headers its reads send. */
public final class MediaSource {
    public final MediaItem mediaItem;
    public final Map<String, String> headers;

    MediaSource(MediaItem mediaItem, Map<String, String> headers) {
        this.mediaItem = mediaItem;
        this.headers = headers;
    }
}
