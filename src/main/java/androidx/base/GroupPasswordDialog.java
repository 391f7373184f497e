/*
 * Builds and shows a password prompt for a locked group, then hands the typed text to the listener
 * b when the positive button is pressed. The click reads b at the time of the press, so a listener
 * set any time before then is the one called.
 */
package androidx.base;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/** Asks for a locked group's password; the listener ({@link GroupPasswordListener}) checks what was typed. */
public final class GroupPasswordDialog {
    public final Context a;
    public GroupPasswordListener b;
    public AlertDialog dialog;
    public EditText input;

    public GroupPasswordDialog(Context a) {
        this.a = a;
    }

    public void setOnListener(GroupPasswordListener listener) {
        b = listener;
    }

    public void show() {
        input = new EditText(a);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint("请输入密码");
        dialog = new AlertDialog.Builder(a)
                .setTitle("频道已加密")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    // With no listener set, pressing the button only closes the dialog and the
                    // typed text is dropped.
                    if (b != null) b.a(input.getText().toString());
                })
                .create();
        dialog.show();
    }
}
