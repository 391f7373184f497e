/*
 * Turns a value into JSON text by recursion. Strings, numbers and booleans stay as they are, and
 * maps become objects keyed by each key's string form. Collections become arrays, enums become
 * their names, and any other object becomes an object of its non-static fields, inherited ones
 * included. Nesting deeper than eight levels is cut off as the value's string form.
 */
package com.quatatix.vivacn.common.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/** Writes maps, lists and plain objects (their fields) as JSON text. */
public class JSONSerializer {
    public static String Serialize(Object value) {
        if (value == null) return null;
        Object json = toJson(value, 0);
        // A top-level string is quoted, so abc gives the text "abc". Numbers, booleans, objects
        // and arrays print through String.valueOf.
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }

    private static Object toJson(Object value, int depth) {
        if (value == null) return JSONObject.NULL;
        // The top value has depth 0, so anything at depth 9 or more is written as its
        // String.valueOf. This also ends recursion on objects that refer back to themselves.
        if (depth > 8) return String.valueOf(value);
        if (value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        if (value instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                try {
                    o.put(String.valueOf(e.getKey()), toJson(e.getValue(), depth + 1));
                } catch (Exception ignored) {
                }
            }
            return o;
        }
        if (value instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object item : (Collection<?>) value) a.put(toJson(item, depth + 1));
            return a;
        }
        if (value.getClass().isEnum()) return String.valueOf(value);
        JSONObject o = new JSONObject();
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                try {
                    f.setAccessible(true);
                    // The walk goes from the subclass up, so the has check keeps the subclass's
                    // field when a superclass declares one of the same name. A field that throws
                    // on access is skipped silently.
                    if (!o.has(f.getName())) o.put(f.getName(), toJson(f.get(value), depth + 1));
                } catch (Exception ignored) {
                }
            }
        }
        return o;
    }
}
