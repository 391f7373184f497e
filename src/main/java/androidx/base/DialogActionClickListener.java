package androidx.base;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/** A dialog button that runs its action (kind 2: the go-on button, 3: the cancel button). */
public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    private final Function0<?> action;

    public DialogActionClickListener(int kind, Function0<?> action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.invoke();
    }
}
