package com.kwad.sdk.components;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: the registry of content components. KsAdSDK.init creates each component class the SDK
 * ships (by name; one that is not there is left out), starts it and keeps it under its type.
 */
public final class Components {
    private static final String[] SHIPPED = {"com.kwad.components.ct.tube.TubeComponentImpl"};
    private static final Map<Class<?>, AbstractComponents> REGISTRY = new HashMap<>();

    private Components() {
    }

    public static synchronized void init(Context context) {
        for (String name : SHIPPED) {
            try {
                AbstractComponents c = (AbstractComponents) Class.forName(name).getDeclaredConstructor().newInstance();
                c.init(context);
                REGISTRY.put(c.getComponentsType(), c);
            } catch (ReflectiveOperationException | ClassCastException ignored) {
            }
        }
    }

    /** The component registered under the type, or null. */
    public static synchronized <T> T get(Class<T> type) {
        Object c = REGISTRY.get(type);
        return type.isInstance(c) ? type.cast(c) : null;
    }
}
