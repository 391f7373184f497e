package com.kwad.components.ct.theme;

import java.lang.ref.WeakReference;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: a weak hold on a presenter that hears theme changes. */
public class PresenterRef<T extends ThemeModeChangeListener> {
    private final WeakReference<T> ref;

    public PresenterRef(T presenter) {
        ref = new WeakReference<>(presenter);
    }

    public T get() {
        return ref.get();
    }
}
