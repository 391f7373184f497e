package androidx.base;

import android.content.res.Resources;

import com.github.tvbox.osc.player.MyVideoView;

import org.json.JSONObject;

/** Small numeric helpers for views. */
public final class nw {
    private nw() {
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
}
