package androidx.media3.datasource;

import java.util.Map;

/** Stand-in for androidx.media3's DataSource (see Player): only its factory, which carries the request headers. */
public interface DataSource {
    /** Makes the sources that read a media item's bytes; here it hands on the headers they send. */
    interface Factory {
        Map<String, String> requestProperties();
    }
}
