/*
 * Builds a list dialog anchored to the bottom of the screen, entirely in code. A vertical column
 * holds a drag handle, a title and a scrollable column of rows. The column is wrapped in a
 * SwipeDownDismissLayout, and one SheetSwipeHost takes both its dismiss and its drag events.
 * Callers set the title, optionally add the tip, then call setData to build the rows. Tapping a
 * row closes the dialog and passes the row's value and index to the callback.
 */
package androidx.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.tv.widget.SwipeDownDismissLayout;

import java.util.List;

/**
 * A list sheet at the bottom of the screen: a handle to swipe it away (SwipeDownDismissLayout),
 * a title (optionally with a tip on tap) and one row per value; a tap goes to the callback.
 */
public class SelectDialog extends Dialog {
    /** Names the rows and takes the pick. */
    public interface Callback {
        String getDisplay(Object value);

        void click(Object value, int pos);
    }

    public final boolean fullWidth;
    public final SwipeDownDismissLayout sheet;
    public final LinearLayout content;
    public final TextView title;
    public final LinearLayout rows;

    public SelectDialog(Context context, boolean fullWidth) {
        super(context);
        this.fullWidth = fullWidth;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#EE222222"));
        int pad = NumberUtils.m(12);
        content.setPadding(pad, pad, pad, pad);
        View handle = new View(context);
        handle.setId(R.id.player_sheet_handle);
        handle.setBackgroundColor(Color.GRAY);
        LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams(NumberUtils.m(40), NumberUtils.m(4));
        handleParams.gravity = Gravity.CENTER_HORIZONTAL;
        handleParams.bottomMargin = NumberUtils.m(8);
        content.addView(handle, handleParams);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        content.addView(scroll);
        sheet = new SwipeDownDismissLayout(context);
        sheet.addView(content);
        // The host's 0.5 dim matches the window dim set below, so dragging the sheet fades the dim
        // from the value it starts at.
        SheetSwipeHost host = new SheetSwipeHost(this, sheet, 0.5f);
        sheet.setOnDismiss(host);
        sheet.setOnDrag(host);
        setContentView(sheet, new ViewGroup.LayoutParams(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : NumberUtils.m(320),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setDimAmount(0.5f);
        }
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    /** The title shows a "?" and tapping it runs listener. */
    public void enableTitleTip(View.OnClickListener listener) {
        // Appends to the current title text, so call it after setTitleText: a later setTitleText
        // wipes the mark, and calling this twice adds it twice.
        title.append(" ⓘ");
        title.setOnClickListener(listener);
    }

    public void setData(Callback callback, List<?> values, int selected) {
        // Clears earlier rows, so each call replaces the list instead of adding to it; an empty
        // list leaves no rows.
        rows.removeAllViews();
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            int pos = i;
            TextView row = new TextView(getContext());
            row.setText(callback.getDisplay(value));
            row.setTextSize(16);
            // Only the row whose index equals selected is highlighted; a selected outside
            // 0..size-1, such as -1, highlights none.
            row.setTextColor(i == selected ? Color.parseColor("#FF4FC3F7") : Color.WHITE);
            row.setPadding(0, NumberUtils.m(10), 0, NumberUtils.m(10));
            row.setFocusable(true);
            // Closes the dialog first, then hands over the row's value and its index pos, a
            // per-iteration copy of i.
            row.setOnClickListener(v -> {
                dismiss();
                callback.click(value, pos);
            });
            rows.addView(row);
        }
    }
}
