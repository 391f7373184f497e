package androidx.base;

import android.app.Dialog;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.orhanobut.hawk.Hawk;

import java.util.HashSet;
import java.util.Set;

/**
 * Update prompt state: R the prompt on screen, S set while one is being shown; its schedule in Hawk.
 * Also the live favourites: channels kept by {@link #W} key in Hawk live_favorites, shown as the
 * group {@link #FAVORITES} that {@link #R(Object)} tells apart.
 */
public final class cw0 {
    public static final String DUE_KEY = "update_prompt_next_due_ms";
    /** The prompt shows again this long after it was closed, or after the first start. */
    public static final long INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;

    public static Dialog R;
    public static boolean S;

    private cw0() {
    }

    /** Schedules the first prompt one interval after the first start. */
    public static void G() {
        if (!Hawk.contains(DUE_KEY)) {
            Hawk.put(DUE_KEY, System.currentTimeMillis() + INTERVAL_MS);
        }
    }

    public static final String FAVORITES = "我的收藏";

    /** Whether the group is the favourites group. */
    public static boolean R(Object group) {
        return group instanceof LiveChannelGroup && FAVORITES.equals(((LiveChannelGroup) group).getGroupName());
    }

    /** The favourite channels' keys. */
    public static Set<String> e() {
        return Hawk.get("live_favorites", new HashSet<String>());
    }

    /** A channel's favourite key: its group and name. */
    public static String W(String group, String channel) {
        return group + "\u0001" + channel;
    }

    /** Adds the channel to the favourites or takes it out; true when it is one now. */
    public static boolean toggleFavorite(String group, String channel) {
        HashSet<String> keys = new HashSet<>(e());
        String key = W(group, channel);
        boolean added = keys.add(key);
        if (!added) keys.remove(key);
        Hawk.put("live_favorites", keys);
        return added;
    }
}
