package androidx.base;

/** One audio, video or subtitle track of the playing media. */
public class TrackInfo {
    /** The engine's id of the track. */
    public int id;
    public boolean selected;
    /** Exo: the track's group (its type); with trackIndex and id it is saved to restore the choice. */
    public int groupIndex;
    public int trackIndex;
    public String format;
    public String language;
    public String label;

    public TrackInfo(int id, int groupIndex, int trackIndex, boolean selected, String format, String language, String label) {
        this.id = id;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        this.selected = selected;
        this.format = format;
        this.language = language;
        this.label = label;
    }
}
