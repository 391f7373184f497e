package androidx.base;

import android.content.Context;
import android.widget.PopupWindow;

import java.lang.ref.Reference;

/** The player's speed popup; g refers to the one showing, so a closing screen can dismiss it. */
public class SpeedPopup extends PopupWindow {
    public static Reference<SpeedPopup> g;

    public SpeedPopup(Context context) {
        super(context);
    }
}
