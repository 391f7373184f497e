package androidx.base;

import org.json.JSONException;
import org.json.JSONObject;

/** Player configs: the play type is kept under "pl". */
public final class PlayerConfigs {
    private PlayerConfigs() {
    }

    public static void applyPlayType(int type, JSONObject config) {
        try {
            config.put("pl", type);
        } catch (JSONException ignored) {
        }
    }
}
