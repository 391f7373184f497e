package com.kwad.components.ct.theme;

import android.util.TypedValue;
import android.widget.TextView;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: gives a text view its style. */
public class TextBinder {
    public static void bind(TextView view, TextStyle style) {
        if (view == null || style == null) return;
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
        view.setTextColor(style.textColor);
    }
}
