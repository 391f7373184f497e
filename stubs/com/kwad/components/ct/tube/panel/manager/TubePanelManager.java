package com.kwad.components.ct.tube.panel.manager;

import com.kwad.components.ct.api.tube.TubePanelListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: tells the listeners when a tube's episode panel opens or closes. */
public class TubePanelManager {
    private static final TubePanelManager INSTANCE = new TubePanelManager();
    private final List<TubePanelListener> listeners = new ArrayList<>();

    public static TubePanelManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(TubePanelListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public synchronized void removeListener(TubePanelListener l) {
        listeners.remove(l);
    }

    public void notifyPanelShown(boolean shown) {
        List<TubePanelListener> now;
        synchronized (this) {
            now = new ArrayList<>(listeners);
        }
        for (TubePanelListener l : now) l.onPanelShown(shown);
    }
}
