package androidx.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.github.tvbox.osc.base.App;

/**
 * The track a user chose for a video, by its progress key, in a preferences file of its own:
 * Exo's choice as "group,track,id", mpv's as the track id under key + "_mpv_track".
 */
public class TrackStore {
    public final String name;

    public TrackStore(String name) {
        this.name = name;
    }

    public SharedPreferences prefs() {
        return App.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int[] getExoSelection(String key) {
        String v = TextUtils.isEmpty(key) ? null : prefs().getString(key, null);
        if (v == null) return null;
        String[] p = v.split(",");
        try {
            return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void save(String key, BasePlayer player, TrackInfo track) {
        if (TextUtils.isEmpty(key) || track == null) return;
        if (player instanceof MpvPlayerAdapter) {
            prefs().edit().putInt(key + "_mpv_track", track.id).apply();
        } else {
            prefs().edit().putString(key, track.groupIndex + "," + track.trackIndex + "," + track.id).apply();
        }
    }
}
