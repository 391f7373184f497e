package androidx.base;

import android.app.Dialog;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.orhanobut.hawk.Hawk;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Update prompt state: R the prompt on screen, S set while one is being shown; its schedule in Hawk.
 * Also the live favourites: channels kept by {@link #W} key in Hawk live_favorites, shown as the
 * group {@link #FAVORITES} that {@link #R(Object)} tells apart.
 */
public final class LiveFavorites {
    public static final String DUE_KEY = "update_prompt_next_due_ms";
    /** The prompt shows again this long after it was closed, or after the first start. */
    public static final long INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;

    public static Dialog R;
    public static boolean S;

    private LiveFavorites() {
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

    /**
     * The group of groups that a channel shown under group belongs to: for a copy in the
     * favourites group, the group of the channel whose sources it shares; else group itself.
     */
    public static String ownGroup(List<LiveChannelGroup> groups, String group, LiveChannelItem item) {
        if (!FAVORITES.equals(group)) return group;
        for (LiveChannelGroup g : groups) {
            if (R(g) || g.getLiveChannels() == null) continue;
            for (LiveChannelItem c : g.getLiveChannels()) {
                if (c.getChannelUrls() == item.getChannelUrls()) return g.getGroupName();
            }
        }
        return group;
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
