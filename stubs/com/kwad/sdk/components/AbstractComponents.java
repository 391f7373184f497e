package com.kwad.sdk.components;

import android.content.Context;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: a content component, registered under the type getComponentsType names. */
public abstract class AbstractComponents {
    public abstract Class<?> getComponentsType();

    public abstract void init(Context context);
}
