package androidx.base;

import com.orhanobut.hawk.Hawk;

/** Scores of videos by name, kept in Hawk under a cache key. */
public final class ScoreLoader {
    private ScoreLoader() {
    }

    public static void load(String name, String cacheKey, ScoreCallback callback) {
        String score = Hawk.get(cacheKey + "_" + name, null);
        callback.onScore(score);
    }
}
