package com.kwad.components.ct.theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the theme mode, the style configs read under it, and the presenters told when it changes. */
public class PresenterManager {
    private static final PresenterManager INSTANCE = new PresenterManager();
    private final List<PresenterRef<?>> refs = new ArrayList<>();
    private final Map<Class<?>, Object> configs = new HashMap<>();
    private int themeMode;

    public static PresenterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(PresenterRef<?> ref) {
        if (ref != null && !refs.contains(ref)) refs.add(ref);
    }

    public synchronized void unregister(PresenterRef<?> ref) {
        refs.remove(ref);
    }

    /** The config of that class (made once). */
    public synchronized <T> T getConfig(Class<T> type) {
        Object c = configs.get(type);
        if (c == null) {
            try {
                c = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            configs.put(type, c);
        }
        return type.cast(c);
    }

    public int getThemeMode() {
        return themeMode;
    }

    public void setThemeMode(int mode) {
        List<PresenterRef<?>> now;
        synchronized (this) {
            themeMode = mode;
            now = new ArrayList<>(refs);
        }
        for (PresenterRef<?> r : now) {
            ThemeModeChangeListener l = r.get();
            if (l != null) l.onThemeModeChanged(mode);
        }
    }
}
