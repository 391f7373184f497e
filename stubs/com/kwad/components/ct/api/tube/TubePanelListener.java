package com.kwad.components.ct.api.tube;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: a listener of a tube's episode panel (the plain content page has none to open). */
public interface TubePanelListener {
}
