/*
 * Hands the keyboard's search action from a text field to TvControlActivity.sendSearch(). Any
 * other editor action is returned unhandled, so the field's default behaviour for it still runs.
 */
package androidx.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.TvControlActivity;

/** The keyboard's search key on TvControlActivity's search field (kind 5) sends the search. */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    private final TvControlActivity activity;

    public EditorActionHandler(TvControlActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false lets the view run its own handling for Done, Next and the other actions;
        // true marks the search as consumed.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
        activity.sendSearch();
        return true;
    }
}
