package androidx.base;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads and writes a player config (JSON): "pl" player type, "sc" scale, "sp" speed. */
public final class PlayerConfigUtils {
    private PlayerConfigUtils() {
    }

    public static void put(JSONObject config, String key, Object value) {
        if (config == null) return;
        try {
            config.put(key, value);
        } catch (JSONException ignored) {
            // a key is never null here
        }
    }

    public static float getSpeed(JSONObject config) {
        return config == null ? 1f : (float) config.optDouble("sp", 1.0);
    }

    public static int getScale(JSONObject config) {
        return config == null ? 0 : config.optInt("sc", 0);
    }

    public static int getPlayerType(JSONObject config) {
        return config == null ? PlayerHelper.EXO : config.optInt("pl", PlayerHelper.EXO);
    }
}
