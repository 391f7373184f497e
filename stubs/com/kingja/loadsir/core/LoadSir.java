package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

/**
 * Stand-in for the LoadSir library (com.kingja.loadsir, not served): wraps a view so it can show a
 * state view (loading, empty, ...) in its place. Only the members the app calls.
 */
public final class LoadSir {
    private static final LoadSir DEFAULT = new LoadSir();

    public static LoadSir getDefault() {
        return DEFAULT;
    }

    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        return new LoadService((android.view.View) target, onReloadListener);
    }
}
