/*
 * Static access to one shared TrackStore named "video_track". Both methods delegate to it.
 */
package androidx.base;

import android.content.SharedPreferences;

/** The video track chosen per video ({@link TrackStore}). */
public final class VideoTrackStore {
    public static final TrackStore STORE = new TrackStore("video_track");

    private VideoTrackStore() {
    }

    public static SharedPreferences prefs() {
        return STORE.prefs();
    }

    public static int[] getExoSelection(String key) {
        return STORE.getExoSelection(key);
    }
}
