package androidx.base;

import com.orhanobut.hawk.Hawk;

/** The subtitle file chosen for a video, in Hawk under its subtitle cache key ("" forgets it). */
public final class SubtitlePathCache {
    private SubtitlePathCache() {
    }

    public static Object get(String cacheKey) {
        return Hawk.get(cacheKey, null);
    }

    public static void put(String path, String cacheKey) {
        if (path == null || path.isEmpty()) Hawk.delete(cacheKey);
        else Hawk.put(cacheKey, path);
    }
}
