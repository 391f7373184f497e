package androidx.base;

import java.util.LinkedHashMap;

/** Resolved live streams by their source address ({@link cx0}); lock on {@link #a} to use it. */
public final class dx0 {
    public static final LinkedHashMap<String, cx0> a = new LinkedHashMap<>();

    private dx0() {
    }
}
