package androidx.media3.datasource;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for androidx.media3's DefaultHttpDataSource (see Player): the headers an http read sends. */
public final class DefaultHttpDataSource {
    private DefaultHttpDataSource() {
    }

    /**
     * Unlike media3's factory, this one makes no data sources; it only holds the headers.
     */
    public static final class Factory implements DataSource.Factory {
        private final Map<String, String> properties = new HashMap<>();

        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            properties.clear();
            properties.putAll(defaultRequestProperties);
            return this;
        }

        @Override
        public Map<String, String> requestProperties() {
            return properties;
        }
    }
}
