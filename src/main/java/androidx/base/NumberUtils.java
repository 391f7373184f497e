package androidx.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.github.tvbox.osc.player.MyVideoView;

import org.json.JSONObject;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/** Small numeric helpers for views. */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** dp to whole pixels, rounded. */
    public static int m(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** value held between min and max. */
    public static float j(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** value held between min and max. */
    public static int k(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Sets the video view up for a player config ({@link PlayerHelper#applyConfig}). */
    public static void d(MyVideoView videoView, JSONObject config) {
        PlayerHelper.applyConfig(videoView, config);
    }

    /** An intent that lets the user open url in another player app, from pos (ms), with its title. */
    public static Intent g(Activity activity, String url, Map<String, String> headers, long pos, String title) {
        if (url == null) return null;
        Uri uri = url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("title", title);
        intent.putExtra("position", (int) pos);
        return intent;
    }

    /** The intent for external player type (10 and up). */
    public static Intent h(int type, long pos, Activity activity, String url, String title, Map<String, String> headers, Object extra) {
        return g(activity, url, headers, pos, title);
    }

    /** Opens url in external player type right away: TRUE when an app took it. */
    public static Object N(int type, long pos, Activity activity, String url, String title, Map<String, String> headers, Object extra) {
        try {
            activity.startActivity(h(type, pos, activity, url, title, headers, extra));
            return Boolean.TRUE;
        } catch (RuntimeException e) {
            return Boolean.FALSE;
        }
    }

    /** A network speed in bytes per second as text, e.g. "512 B/s", "1.5 KB/s", "2.0 MB/s". */
    public static String s(long bytesPerSecond) {
        if (bytesPerSecond < 1024) return Math.max(0, bytesPerSecond) + " B/s";
        if (bytesPerSecond < 1024 * 1024) return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024f);
        return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / 1048576f);
    }
}
