package androidx.base;

import java.util.Map;

/** A resolved live stream kept for a while: its URL, request headers and when it expires (ms). */
public final class CachedLiveStream {
    public final String a;
    public final Map<String, String> b;
    public final long c;

    public CachedLiveStream(String a, Map<String, String> b, long c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
