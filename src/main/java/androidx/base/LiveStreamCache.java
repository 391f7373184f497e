package androidx.base;

import java.util.LinkedHashMap;

/** Resolved live streams by their source address ({@link CachedLiveStream}); lock on {@link #a} to use it. */
public final class LiveStreamCache {
    public static final LinkedHashMap<String, CachedLiveStream> a = new LinkedHashMap<>();

    private LiveStreamCache() {
    }
}
