package androidx.base;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.functions.Function1;

/** A name dialog's save button (kind 0): a blank name is refused, else the trimmed name goes to the action. */
public final class NameSaveClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    private final Function1<? super String, ?> action;
    private final EditText editText;

    public NameSaveClickListener(int kind, Function1<? super String, ?> action, EditText editText) {
        this.kind = kind;
        this.action = action;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = String.valueOf(editText.getText()).trim();
        if (KotlinStrings.l0(name)) {
            AppToasts.d("名称不能为空");
            return;
        }
        action.invoke(name);
    }
}
