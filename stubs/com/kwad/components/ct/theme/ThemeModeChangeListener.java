package com.kwad.components.ct.theme;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: hears the theme mode (0 light, 1 dark) change. */
public interface ThemeModeChangeListener {
    void onThemeModeChanged(int mode);
}
