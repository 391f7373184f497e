package com.kwad.components.ct.theme;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: a text's size (sp) and colour. */
public class TextStyle {
    public final float textSize;
    public final int textColor;

    public TextStyle(float textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }
}
