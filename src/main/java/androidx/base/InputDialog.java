/*
 * Wraps an AlertDialog around a single-line EditText prefilled with text. The positive button
 * reads the field when clicked and passes that string to the InputConfirmAction.
 */
package androidx.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/** A dialog with one line of text to type; OK hands the text to its InputConfirmAction. */
public final class InputDialog extends AlertDialog {
    public final EditText editText;

    public InputDialog(Activity activity, String title, String message, String text, String hint, InputConfirmAction action) {
        super(activity);
        editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setText(text);
        editText.setHint(hint);
        setTitle(title);
        if (message != null) setMessage(message);
        // The field is inset 48 px at each side and 16 px above.
        setView(editText, 48, 16, 48, 0);
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", (d, which) -> action.onConfirm(editText.getText().toString()));
        // Cancel only dismisses the dialog; the InputConfirmAction never hears of it.
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (d, which) -> dismiss());
    }
}
