package androidx.base;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.Locale;

/** Player helpers: times, files, track kinds, and the subtitle settings kept in Hawk. */
public final class PlayerUtils {
    private PlayerUtils() {
    }

    /** ms as m:ss, or h:mm:ss from an hour up. */
    public static String formatTime(int ms) {
        int total = Math.max(0, ms) / 1000;
        int h = total / 3600, m = total / 60 % 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static void logError(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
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
