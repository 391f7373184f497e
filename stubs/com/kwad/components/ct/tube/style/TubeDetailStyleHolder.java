package com.kwad.components.ct.tube.style;

import com.kwad.components.ct.theme.PresenterManager;
import com.kwad.components.ct.theme.TextStyle;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the tube item styles of the light and dark themes. */
public class TubeDetailStyleHolder {
    private final TubeDetailStyle light = new TubeDetailStyle(new TextStyle(14, 0xFF222222), new TextStyle(12, 0xFF666666));
    private final TubeDetailStyle dark = new TubeDetailStyle(new TextStyle(14, 0xFFEEEEEE), new TextStyle(12, 0xFFAAAAAA));

    /** The style of the theme mode now. */
    public TubeDetailStyle getTubeDetailStyle() {
        return PresenterManager.getInstance().getThemeMode() == 1 ? dark : light;
    }
}
