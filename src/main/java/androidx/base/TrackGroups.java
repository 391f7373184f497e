package androidx.base;

import java.util.ArrayList;

/** The tracks of the playing media by kind. */
public final class TrackGroups {
    public final ArrayList<TrackInfo> audioTracks = new ArrayList<>();
    public final ArrayList<TrackInfo> videoTracks = new ArrayList<>();
    public final ArrayList<TrackInfo> subtitleTracks = new ArrayList<>();
}
