package com.quatatix.vivacn.common.track;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** The macros of a tracking url (_EVENT_, _ECPM_, ...) and their values. */
public class BaseMacroCommon {
    private final Map<String, String> macros = new LinkedHashMap<>();

    public void addMarcoKey(String key, String value) {
        macros.put(key, value);
    }

    /** The url with each macro replaced by its url-encoded value. */
    public String macroProcess(String url) {
        if (url == null) return null;
        String out = url;
        for (Map.Entry<String, String> e : macros.entrySet()) {
            out = out.replace(e.getKey(), Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return out;
    }
}
