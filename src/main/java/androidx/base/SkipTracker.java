package androidx.base;

import org.json.JSONObject;

/**
 * Intro/outro skipping of the playing video: freshStart until the intro ("st", s) has been
 * skipped; lastPosition the position of the last tick (-1 none yet), so the outro ("et", s left)
 * is reached once, when playback crosses into it.
 */
public final class SkipTracker {
    public boolean freshStart = true;
    public long lastPosition = -1;

    public boolean shouldSkipToNext(JSONObject config, int duration, int position) {
        long last = lastPosition;
        lastPosition = position;
        int et = config == null ? 0 : config.optInt("et", 0);
        if (et <= 0 || duration <= 0) return false;
        long outro = duration - et * 1000L;
        return last >= 0 && last < outro && position >= outro;
    }
}
