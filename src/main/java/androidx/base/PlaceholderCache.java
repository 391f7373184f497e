package androidx.base;

import android.content.res.Configuration;
import android.widget.SeekBar;

/** Cached placeholder drawable states: a_4 for night mode, b for day; c the mode they were made for. */
public final class PlaceholderCache {
    public static volatile PlaceholderState a_4;
    public static volatile PlaceholderState b;
    public static volatile boolean c;

    private PlaceholderCache() {
    }

    /** Sets a progress bar up for per-mille positions (the secondary progress shows what is buffered). */
    public static void e(SeekBar seekBar) {
        if (seekBar != null) seekBar.setMax(1000);
    }

    /** Whether a screen lays its player and lists side by side: a tablet held in landscape. */
    public static boolean E(boolean tablet, Configuration configuration) {
        return tablet && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
