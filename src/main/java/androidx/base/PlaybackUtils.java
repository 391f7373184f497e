package androidx.base;

import android.text.TextUtils;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.bean.VideoInfo;
import com.orhanobut.hawk.Hawk;

import java.io.File;

/**
 * Display state: a the theme state last applied (null until one is). Local videos: g whether a
 * path can be played, h its URL, i the key its progress is kept under, j the subtitle key of a
 * progress key. f whether the device is a tablet, n whether the player's small window gets the
 * play service's controls.
 */
public final class PlaybackUtils {
    public static volatile Boolean a;

    private PlaybackUtils() {
    }

    /** A stream or document URI, or a file that is there. */
    public static boolean g(String path) {
        if (TextUtils.isEmpty(path)) return false;
        if (path.contains("://")) return true;
        return new File(path).isFile();
    }

    public static String h(String path) {
        return path == null ? null : path.trim();
    }

    public static String i(VideoInfo video) {
        if (video == null || TextUtils.isEmpty(video.getPath())) return null;
        return "local_" + video.getPath().split("\\?", 2)[0];
    }

    public static String j(String progressKey) {
        return TextUtils.isEmpty(progressKey) ? null : progressKey + "_sub";
    }

    /** Whether the device is a tablet (smallest width 600dp and up). */
    public static boolean f() {
        return App.instance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the player's small window gets the play service's controls (Hawk live_pip). */
    public static boolean n() {
        return Hawk.get("live_pip", false);
    }
}
