package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the TitleBar library's view (not served by a registry): a bar with a left (back)
 * view, a centred title and a right view, and a listener for clicks on the three. The title
 * comes from android:title or the screen's label; the right view's text from android:text.
 * The one-letter fields are the names the app's code reads.
 */
public class TitleBar extends FrameLayout {
    /** Title view. */
    public final TextView d;
    /** Right view. */
    public final TextView e;
    /** Left view. */
    public final TextView f;
    /** Right icon width and height in px (0: the drawable's own size). */
    public int o, p;
    /** Right icon gravity: where the icon sits beside the right view's text. */
    public int s = Gravity.START;
    /** Right icon tint (0: none). */
    public int v;

    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        f = side(context, "‹", Gravity.START | Gravity.CENTER_VERTICAL);
        f.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        d = new TextView(context);
        d.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        d.setSingleLine(true);
        d.setPadding(dp(56), 0, dp(56), 0);
        addView(d, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        d.setGravity(Gravity.CENTER);
        e = side(context, null, Gravity.END | Gravity.CENTER_VERTICAL);
        e.setCompoundDrawablePadding(pad / 2);
        CharSequence title = null;
        CharSequence right = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.title});
            right = a.getText(0);
            title = a.getText(1);
            a.recycle();
        }
        if (title == null && context instanceof android.app.Activity) {
            title = ((android.app.Activity) context).getTitle();
        }
        d.setText(title);
        e.setText(right);
        f.setOnClickListener(view -> { if (listener != null) listener.onLeftClick(this); });
        d.setOnClickListener(view -> { if (listener != null) listener.onTitleClick(this); });
        e.setOnClickListener(view -> { if (listener != null) listener.onRightClick(this); });
    }

    private TextView side(Context context, CharSequence text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(dp(48));
        view.setPadding(dp(12), 0, dp(12), 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TextView getLeftView() {
        return f;
    }

    public TextView getTitleView() {
        return d;
    }

    public TextView getRightView() {
        return e;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }
}
