package androidx.base;

import com.github.tvbox.osc.bean.SourceBean;

import java.util.LinkedHashMap;

/** The loaded config: its sites by key. */
public final class v7 {
    private static final v7 instance = new v7();

    /** Sites of the loaded config, by key, in the config's order. */
    public final LinkedHashMap<String, SourceBean> sites = new LinkedHashMap<>();

    private v7() {
    }

    public static v7 q() {
        return instance;
    }

    /** The site {@code key}, or null. */
    public SourceBean t(String key) {
        return sites.get(key);
    }
}
