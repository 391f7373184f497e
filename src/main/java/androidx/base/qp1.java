package androidx.base;

import android.content.Context;
import android.widget.PopupWindow;

import java.lang.ref.Reference;

/** The player's speed popup; g refers to the one showing, so a closing screen can dismiss it. */
public class qp1 extends PopupWindow {
    public static Reference<qp1> g;

    public qp1(Context context) {
        super(context);
    }
}
