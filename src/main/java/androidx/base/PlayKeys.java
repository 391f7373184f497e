package androidx.base;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Play keys: a player config is remembered (in Hawk, as JSON) under the key of the source and
 * video it was set for.
 */
public final class PlayKeys {
    private PlayKeys() {
    }

    /** The key of sourceKey, flag and id ('_'-joined where given), with its saved settings copied into config. */
    public static String c(JSONObject config, String sourceKey, String flag, String id) {
        StringBuilder key = new StringBuilder(sourceKey == null ? "" : sourceKey);
        if (!TextUtils.isEmpty(flag)) key.append('_').append(flag);
        if (!TextUtils.isEmpty(id)) key.append('_').append(id);
        String playKey = key.toString();
        String saved = Hawk.get(playKey, null);
        if (config != null && saved != null) {
            try {
                JSONObject values = new JSONObject(saved);
                for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                    String name = it.next();
                    config.put(name, values.get(name));
                }
            } catch (Exception ignored) {
            }
        }
        return playKey;
    }

    /** Remembers config under playKey. */
    public static void a(String playKey, JSONObject config) {
        if (!TextUtils.isEmpty(playKey) && config != null) Hawk.put(playKey, config.toString());
    }
}
