package androidx.base;

/** Where a player's subtitle settings apply. */
public interface SubtitlePanelHost {
    /** Applies the saved subtitle style, size and delay. */
    void applySubtitleStyle();
}
