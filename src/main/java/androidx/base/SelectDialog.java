package androidx.base;

import android.app.Dialog;
import android.content.Context;

/** A list dialog whose pick goes to its callback. */
public class SelectDialog extends Dialog {
    public final boolean fullWidth;

    public SelectDialog(Context context, boolean fullWidth) {
        super(context);
        this.fullWidth = fullWidth;
    }
}
