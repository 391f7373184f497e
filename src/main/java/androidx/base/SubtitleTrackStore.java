package androidx.base;

import android.content.SharedPreferences;

/** The embedded subtitle track chosen per video ({@link TrackStore}). */
public final class SubtitleTrackStore {
    public static final TrackStore STORE = new TrackStore("subtitle_track");

    private SubtitleTrackStore() {
    }

    public static SharedPreferences prefs() {
        return STORE.prefs();
    }

    public static int[] getExoSelection(String key) {
        return STORE.getExoSelection(key);
    }
}
