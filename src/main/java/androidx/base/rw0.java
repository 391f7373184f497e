package androidx.base;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/** Asks for a locked group's password; the listener ({@link y5}) checks what was typed. */
public final class rw0 {
    public final Context a;
    public y5 b;
    public AlertDialog dialog;
    public EditText input;

    public rw0(Context a) {
        this.a = a;
    }

    public void setOnListener(y5 listener) {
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
                    if (b != null) b.a(input.getText().toString());
                })
                .create();
        dialog.show();
    }
}
