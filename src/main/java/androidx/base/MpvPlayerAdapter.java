/*
 * Reads mpv's track-list one entry at a time into TrackGroups, sorting the entries into audio,
 * video and subtitle lists by their type. A track is chosen by setting aid, vid or sid to the
 * track's mpv id.
 */
package androidx.base;

import android.content.Context;

import is.xyz.mpv.MPVLib;

/** The mpv engine as the controller sees it: its tracks (mpv's track-list) and choosing one. */
public class MpvPlayerAdapter extends MpvPlayer {
    public MpvPlayerAdapter(Context context) {
        super(context);
    }

    public TrackGroups getTracks() {
        TrackGroups groups = new TrackGroups();
        int count;
        try {
            String c = MPVLib.getPropertyString("track-list/count");
            // A missing or unparsable count yields empty groups.
            count = c == null ? 0 : Integer.parseInt(c);
        } catch (NumberFormatException e) {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            String p = "track-list/" + i + "/";
            String type = MPVLib.getPropertyString(p + "type");
            int id;
            try {
                // An entry whose id is absent or not numeric throws NumberFormatException and is
                // skipped.
                id = Integer.parseInt(MPVLib.getPropertyString(p + "id"));
            } catch (NumberFormatException e) {
                continue;
            }
            // i is the entry's place in track-list; id is mpv's own track id. The selected flag is
            // true only for "yes".
            TrackInfo track = new TrackInfo(id, 0, i, "yes".equals(MPVLib.getPropertyString(p + "selected")),
                    MPVLib.getPropertyString(p + "codec"), MPVLib.getPropertyString(p + "lang"),
                    MPVLib.getPropertyString(p + "title"));
            // Entries of any other type are left out of every group.
            if ("audio".equals(type)) groups.audioTracks.add(track);
            else if ("video".equals(type)) groups.videoTracks.add(track);
            else if ("sub".equals(type)) groups.subtitleTracks.add(track);
        }
        return groups;
    }

    public void selectAudioTrack(int id) {
        // Takes the mpv track id as reported by getTracks, not the list position.
        MPVLib.setPropertyString("aid", String.valueOf(id));
    }

    public void selectVideoTrack(int id) {
        MPVLib.setPropertyString("vid", String.valueOf(id));
    }

    public void selectSubtitleTrack(int id) {
        MPVLib.setPropertyString("sid", String.valueOf(id));
    }
}
