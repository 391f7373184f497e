package com.kwad.components.ct.tube.panel.manager;

import com.kwad.components.ct.api.tube.TubePanelListener;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: takes the listeners of a tube's episode panel (the plain content page has no panel to open). */
public class TubePanelManager {
    private static final TubePanelManager INSTANCE = new TubePanelManager();

    public static TubePanelManager getInstance() {
        return INSTANCE;
    }

    public void addListener(TubePanelListener l) {
    }

    public void removeListener(TubePanelListener l) {
    }
}
