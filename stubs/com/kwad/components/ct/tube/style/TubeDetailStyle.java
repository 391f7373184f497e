package com.kwad.components.ct.tube.style;

import com.kwad.components.ct.theme.TextStyle;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the text styles of a tube's item. */
public class TubeDetailStyle {
    public final TextStyle nameTextStyle;
    public final TextStyle descTextStyle;

    public TubeDetailStyle(TextStyle nameTextStyle, TextStyle descTextStyle) {
        this.nameTextStyle = nameTextStyle;
        this.descTextStyle = descTextStyle;
    }
}
