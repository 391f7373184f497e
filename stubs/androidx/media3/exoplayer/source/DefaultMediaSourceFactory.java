package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;

import java.util.HashMap;

/** Stand-in for androidx.media3's DefaultMediaSourceFactory (see Player): a media item read through a data source factory. */
public final class DefaultMediaSourceFactory {
    private final DataSource.Factory dataSourceFactory;

    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public MediaSource createMediaSource(MediaItem mediaItem) {
        return new MediaSource(mediaItem, new HashMap<>(dataSourceFactory.requestProperties()));
    }
}
