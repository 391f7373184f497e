package androidx.base;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/** Small view helpers shared by the screens. */
public final class UiUtils {
    private UiUtils() {
    }

    /** dp to whole pixels ({@link NumberUtils#m} under its other name). */
    public static int dpToPx(float dp) {
        return NumberUtils.m(dp);
    }

    /** Closes the soft keyboard that the window's focused view opened. */
    public static void hideKeyboard(Window window) {
        View focus = window.getCurrentFocus();
        View view = focus != null ? focus : window.getDecorView();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
