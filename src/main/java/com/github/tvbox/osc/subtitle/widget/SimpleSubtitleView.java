/*
 * Parses an external subtitle file into a list of timed cues and shows, as the view's own text,
 * the cue that covers the player's position minus the delay. setSubtitlePath resets the state,
 * reads the file through parse into cues, then posts a tick that calls update every 200 ms while
 * any cues exist. update reads adapter.player; mediaPlayer is read only by refreshRenderMode,
 * which uses it to decide showOwnText. reset, setExoNativeActive and refreshRenderMode all end by
 * recomputing showOwnText and calling update, so the shown text follows each change at once.
 */
package com.github.tvbox.osc.subtitle.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.base.BasePlayer;
import androidx.base.ExoPlayerAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the lines of an external subtitle file (SRT/VTT, or the Dialogue lines of ASS/SSA) in
 * time with the player ({@link Adapter#player}), {@link #delayMs} late. While an embedded track
 * plays through Exo's own renderer (nativeRender and exoNativeActive), this view shows nothing.
 */
public class SimpleSubtitleView extends TextView {
    /**
     * Groups 1-4 are the start's hours, minutes, seconds and milliseconds, and groups 5-8 are the
     * end's. The hours group is optional, so the VTT form "01:02.500" also matches, and either ','
     * or '.' may come before the milliseconds.
     */
    private static final Pattern SRT_TIME = Pattern.compile(
            "(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{3})");
    /**
     * ASS times have one or more hour digits and two-digit centiseconds, e.g. "0:01:02.50".
     */
    private static final Pattern ASS_TIME = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})");

    /** The player the lines follow. */
    public static class Adapter {
        public BasePlayer player;
    }

    /** One line and when it shows (ms). */
    public static class Cue {
        public final long start;
        public final long end;
        public final String text;

        public Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    public final Adapter adapter = new Adapter();
    public final List<Cue> cues = new ArrayList<>();
    public BasePlayer mediaPlayer;
    public boolean hasEmbeddedSubtitle;
    public boolean embeddedSubtitleActive;
    public boolean exoOverride;
    public boolean nativeRender = true;
    public boolean exoNativeActive;
    public boolean showOwnText = true;
    public String cacheKey;
    public String subtitlePath;
    public long delayMs;
    /**
     * It reposts itself only while cues exist, so an empty or failed file stops after one update;
     * reset and onDetachedFromWindow remove it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            if (!cues.isEmpty()) postDelayed(this, 200);
        }
    };

    public SimpleSubtitleView(Context context) {
        this(context, null);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public void setPlaySubtitleCacheKey(String key) {
        cacheKey = key;
    }

    public void setExoNativeActive(boolean active) {
        exoNativeActive = active;
        refreshRenderMode();
    }

    /** Exo draws an embedded track itself when it may; then this view's own text stays empty. */
    public void refreshRenderMode() {
        // Own text is hidden only when all three hold; with nativeRender and exoNativeActive both
        // true but a mediaPlayer that is not an ExoPlayerAdapter, the view still draws the cues.
        showOwnText = !(nativeRender && exoNativeActive && mediaPlayer instanceof ExoPlayerAdapter);
        update();
    }

    /** Forgets the previous video's lines. */
    public void reset() {
        // Removing the tick first keeps a run that is already posted from showing an old cue after
        // the list is cleared.
        removeCallbacks(tick);
        cues.clear();
        subtitlePath = null;
        exoNativeActive = false;
        refreshRenderMode();
        setText("");
    }

    public void applyStyle(int color, boolean bold, float strokeWidth, int strokeColor, int textSize, boolean assOverride) {
        setTextColor(color);
        setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // The shadow radius is at least 1, so a stroke width of 0 still draws a shadow in
        // strokeColor behind the text.
        setShadowLayer(Math.max(1f, strokeWidth), 0, 0, strokeColor);
        setTextSize(textSize);
    }

    public void setSubtitleDelay(long delay) {
        delayMs = delay;
    }

    /** Reads the file's lines and starts following the player. */
    public void setSubtitlePath(String path) {
        // reset also removes the tick, so only one tick loop runs even when a new path is set
        // while another is running.
        reset();
        subtitlePath = path;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            parse(in, cues);
        } catch (Exception e) {
            cues.clear();
        }
        post(tick);
    }

    /**
     * Appends cues to out in file order, reading both forms in one pass. Each ASS "Dialogue:" line
     * becomes a cue at once, while SRT/VTT text is gathered under a pending timing line until a
     * blank line, the next timing line or the end of input closes it. Cue times are neither sorted
     * nor checked.
     */
    public static void parse(BufferedReader in, List<Cue> out) throws java.io.IOException {
        String line;
        Cue pending = null;
        StringBuilder text = new StringBuilder();
        while ((line = in.readLine()) != null) {
            // Removes byte order marks anywhere in the line, so a UTF-8 BOM before the first line
            // does not stop it from matching.
            line = line.replace("\uFEFF", "");
            if (line.startsWith("Dialogue:")) {
                // Splitting into at most 10 fields keeps commas inside the text field (index 9)
                // intact; fields 1 and 2 hold the start and end. A line with fewer fields is
                // skipped.
                String[] f = line.substring(9).split(",", 10);
                // Override blocks in braces are stripped and \N becomes a newline, so
                // "{\i1}Hi\Nthere" becomes "Hi" and "there" on two lines.
                if (f.length == 10) out.add(new Cue(assTime(f[1]), assTime(f[2]),
                        f[9].replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n").trim()));
                continue;
            }
            Matcher m = SRT_TIME.matcher(line);
            // find, unlike matches, allows VTT cue settings after the end time. A new timing line
            // closes the previous pending cue even when no blank line came between them.
            if (m.find()) {
                if (pending != null) out.add(new Cue(pending.start, pending.end, text.toString().trim()));
                // The pending cue holds only the times; its text builds up in text.
                pending = new Cue(ms(m, 1), ms(m, 5), "");
                text.setLength(0);
            } else if (pending != null && !line.trim().isEmpty()) {
                // Tags such as <i> are removed. Each kept line ends in a newline, which trim
                // removes when the cue is closed.
                text.append(line.replaceAll("<[^>]*>", "")).append('\n');
            } else if (pending != null && text.length() > 0) {
                out.add(new Cue(pending.start, pending.end, text.toString().trim()));
                pending = null;
                text.setLength(0);
            }
        }
        // Closes the last cue when the input ends without a blank line.
        if (pending != null) out.add(new Cue(pending.start, pending.end, text.toString().trim()));
    }

    /**
     * A missing hours group counts as 0; e.g. 01:02:03,456 gives 3600000 + 120000 + 3000 + 456 =
     * 3723456.
     */
    private static long ms(Matcher m, int g) {
        return (m.group(g) == null ? 0 : Long.parseLong(m.group(g))) * 3600000 + Long.parseLong(m.group(g + 1)) * 60000
                + Long.parseLong(m.group(g + 2)) * 1000 + Long.parseLong(m.group(g + 3));
    }

    /**
     * Centiseconds are multiplied by 10, e.g. "0:01:02.50" gives 60000 + 2000 + 500 = 62500; a
     * field that doesn't match gives 0.
     */
    private static long assTime(String s) {
        Matcher m = ASS_TIME.matcher(s.trim());
        if (!m.find()) return 0;
        return Long.parseLong(m.group(1)) * 3600000 + Long.parseLong(m.group(2)) * 60000
                + Long.parseLong(m.group(3)) * 1000 + Long.parseLong(m.group(4)) * 10;
    }

    /** Shows the line for the player's position. */
    public void update() {
        BasePlayer player = adapter.player;
        if (!showOwnText || player == null) {
            setText("");
            return;
        }
        // Subtracting the delay shows each cue delayMs later; with a delay of 500, a cue starting
        // at 10000 appears when the player reaches 10500.
        long pos = player.getCurrentPosition() - delayMs;
        String show = "";
        // The first match in list order wins. The end time is exclusive, so back-to-back cues
        // don't both match at the boundary.
        for (Cue c : cues) {
            if (pos >= c.start && pos < c.end) {
                show = c.text;
                break;
            }
        }
        // Setting the text only when it changes avoids a relayout on every 200 ms tick.
        if (!show.contentEquals(getText())) setText(show);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
