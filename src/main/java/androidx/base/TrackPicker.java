package androidx.base;

import java.util.List;

/** Picks a track when none was chosen: the first in the preferred language (Chinese), else none. */
public final class TrackPicker {
    private TrackPicker() {
    }

    public static TrackInfo pickAudioTrack(List<TrackInfo> tracks) {
        return pick(tracks);
    }

    public static TrackInfo pickSubtitleTrack(List<TrackInfo> tracks) {
        return pick(tracks);
    }

    private static TrackInfo pick(List<TrackInfo> tracks) {
        for (TrackInfo t : tracks) {
            if (PlayerUtils.isPreferredLanguage(t.language, t.label)) return t;
        }
        return null;
    }
}
