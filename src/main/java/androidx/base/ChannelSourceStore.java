package androidx.base;

import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The source each live channel played last, by channel ({@link #C} makes the key), kept in Hawk
 * under live_channel_source: "index\u0001url". Lock on the class to use {@link #i}; {@link #F} saves.
 */
public final class ChannelSourceStore {
    private static HashMap<String, String> sources;

    private ChannelSourceStore() {
    }

    public static synchronized Map<String, String> i() {
        if (sources == null) sources = new HashMap<>(Hawk.get("live_channel_source", new HashMap<String, String>()));
        return sources;
    }

    public static String C(String channelName) {
        return channelName.trim().toLowerCase(Locale.ROOT);
    }

    public static synchronized void F() {
        Hawk.put("live_channel_source", new HashMap<>(i()));
    }
}
