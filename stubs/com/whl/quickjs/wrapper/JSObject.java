// Stand-in for QuickJS's (com.whl.quickjs, a native JS engine that can't be had) JS object:
// named properties, of which functions are read with getJSFunction.
package com.whl.quickjs.wrapper;

import java.util.HashMap;
import java.util.Map;

public class JSObject {
    private final Map<String, Object> properties = new HashMap<>();

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** The property as a new handle to the function, as an engine gives, or null when there is none or it is not one. */
    public JSFunction getJSFunction(String name) {
        Object value = properties.get(name);
        return value instanceof JSFunction ? new JSFunction(((JSFunction) value).body) : null;
    }
}
