/*
 * Static access to one shared TrackStore named "audio_track": a() gives its preferences, and
 * b(key) gives the saved Exo selection for a video's key.
 */
package androidx.base;

import android.content.SharedPreferences;

/** The audio track chosen per video ({@link TrackStore}). */
public final class AudioTrackStore {
    public static final TrackStore STORE = new TrackStore("audio_track");

    private AudioTrackStore() {
    }

    public static SharedPreferences a() {
        return STORE.prefs();
    }

    public static int[] b(String key) {
        return STORE.getExoSelection(key);
    }
}
