package com.quatatix.vivacn.common.mta;

import com.quatatix.vivatb.utils.HttpSender;
import com.quatatix.vivatb.utils.url.ServerUrlBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event ("point"): named fields and free options, sent as one JSON object to the
 * report server on commit.
 */
public class PointEntitySuper {
    protected final Map<String, String> fields = new LinkedHashMap<>();
    private Map<String, String> options = new HashMap<>();

    protected void set(String key, Object value) {
        fields.put(key, value == null ? null : String.valueOf(value));
    }

    protected String get(String key) {
        return fields.get(key);
    }

    public void setAc_type(String acType) {
        set("ac_type", acType);
    }

    public void setCategory(String category) {
        set("category", category);
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void setOptions(Map<?, ?> options) {
        this.options = new HashMap<>();
        if (options == null) return;
        for (Map.Entry<?, ?> e : options.entrySet()) {
            this.options.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
    }

    /** The event as JSON: its fields, and its options under "options". */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<String, String> e : fields.entrySet()) o.put(e.getKey(), e.getValue());
            o.put("options", new JSONObject(options));
        } catch (Exception ignored) {
        }
        return o;
    }

    /** Sends the event to the report server. */
    public void commit() {
        HttpSender.send(ServerUrlBuilder.url("point"), toJson().toString(), null);
    }
}
