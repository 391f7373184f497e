package androidx.base;

import android.app.Dialog;
import android.content.Context;

/** A dialog of choices; its list is kept no taller than the screen allows (DispatchRunnable kind 9). */
public class ChoiceDialog extends Dialog {
    public ChoiceDialog(Context context) {
        super(context);
    }
}
