/*
 * Sorts the engine's tracks into audio, video and subtitle groups and selects a track by its
 * index. Each entry records its position in the list, whether it is in the selected-index array,
 * its MIME type and its language. A timed-text track and a subtitle track both go to the subtitle
 * group.
 */
package androidx.base;

import android.content.Context;
import android.media.MediaPlayer;

/** The Exo engine as the controller sees it: the media's tracks, and choosing one. */
public class ExoPlayerAdapter extends ExoEngine {
    public ExoPlayerAdapter(Context context) {
        super(context);
    }

    /** The tracks by kind; empty while nothing is prepared. */
    public TrackGroups getTracks() {
        TrackGroups groups = new TrackGroups();
        MediaPlayer.TrackInfo[] infos = c == null ? null : c.getTrackInfo();
        if (infos == null) return groups;
        // A track counts as selected when its position appears anywhere in this index array.
        int[] selected = c.getSelectedTracks();
        for (int i = 0; i < infos.length; i++) {
            MediaPlayer.TrackInfo info = infos[i];
            int type = info.getTrackType();
            boolean isSelected = false;
            for (int s : selected) isSelected |= s == i;
            TrackInfo track = new TrackInfo(i, type, i, isSelected,
                    info.getFormat() == null ? null : info.getFormat().getString(android.media.MediaFormat.KEY_MIME),
                    info.getLanguage(), info.getLanguage());
            // Tracks of any other type are left out of every group.
            if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) groups.audioTracks.add(track);
            else if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) groups.videoTracks.add(track);
            else if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                    || type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) groups.subtitleTracks.add(track);
        }
        return groups;
    }

    public void selectTrack(TrackInfo track) {
        // The stored index is handed back as it is, so it only matches the track list it was read
        // from.
        if (c != null && track != null) c.selectTrack(track.trackIndex);
    }
}
