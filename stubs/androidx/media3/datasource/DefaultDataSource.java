package androidx.media3.datasource;

import android.content.Context;

import java.util.Map;

/** Stand-in for androidx.media3's DefaultDataSource (see Player): reads local URIs itself, the rest through its upstream factory. */
public final class DefaultDataSource {
    private DefaultDataSource() {
    }

    public static final class Factory implements DataSource.Factory {
        private final DataSource.Factory upstream;

        public Factory(Context context, DataSource.Factory upstreamFactory) {
            upstream = upstreamFactory;
        }

        @Override
        public Map<String, String> requestProperties() {
            return upstream.requestProperties();
        }
    }
}
