package androidx.base;

import android.app.Activity;
import android.graphics.Color;

import com.orhanobut.hawk.Hawk;

import java.util.Locale;

/** Player helpers: times, files, track kinds, and the subtitle settings kept in Hawk. */
public final class PlayerUtils {
    private PlayerUtils() {
    }

    /** {@link PlayerScreenUtils#N} under the local controller's name. */
    public static String formatTime(int ms) {
        return PlayerScreenUtils.N(ms);
    }

    /** {@link PlayerScreenUtils#F} under the local controller's name. */
    public static boolean fileExists(String path) {
        return PlayerScreenUtils.F(path);
    }

    /** {@link PlayerScreenUtils#l} under the local controller's name. */
    public static void logError(String tag, Exception e) {
        PlayerScreenUtils.l(tag, e);
    }

    /** Picture subtitles (PGS, DVB, VobSub), which a text view can't show. */
    public static boolean isImageFormat(String format) {
        if (format == null) return false;
        String f = format.toLowerCase(Locale.US);
        return f.contains("pgs") || f.contains("dvb") || f.contains("vobsub") || f.contains("dvd_subtitle");
    }

    /** Chinese, by language code or label. */
    public static boolean isPreferredLanguage(String language, String label) {
        String l = language == null ? "" : language.toLowerCase(Locale.US);
        String t = label == null ? "" : label;
        return l.startsWith("zh") || l.startsWith("chi") || l.startsWith("zho") || l.equals("chs") || l.equals("cht")
                || t.contains("中") || t.contains("简") || t.contains("繁");
    }

    /** Subtitle text size (sp), Hawk "subtitle_text_size". */
    public static int getSubtitleTextSize(Activity activity) {
        return Hawk.get("subtitle_text_size", 24);
    }

    public static int getSubtitleColor() {
        return Hawk.get("subtitle_text_color", Color.WHITE);
    }

    public static int getSubtitleStrokeColor() {
        return Hawk.get("subtitle_stroke_color", Color.BLACK);
    }

    /** How late subtitles show (ms, negative: earlier), Hawk "subtitle_delay". */
    public static long getSubtitleDelay() {
        return Hawk.get("subtitle_delay", 0L);
    }
}
