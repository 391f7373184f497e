package com.kwad.components.ct.api.tube;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: hears a tube's episode panel open and close. */
public interface TubePanelListener {
    void onPanelShown(boolean shown);
}
