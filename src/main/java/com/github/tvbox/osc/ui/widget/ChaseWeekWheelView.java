/*
 * Vertical weekday wheel built on RecyclerView, where a linear layout manager and a
 * LinearSnapHelper settle one row in the middle and toWeekday folds any adapter position into a
 * day from 1 to 7. onSizeChanged sizes rows to a seventh of the height. Every layout pass runs
 * applyItemTransforms, which restyles each attached row from its distance to the centre according
 * to the current style and ink. setStyle and setInk redo that restyling when they change a value,
 * and restorePosition posts a scroll back to savedPosition.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.base.WeekWheelRowHolder;
import androidx.base.WeekWheelColors;
import androidx.base.WeekWheelGlowListener;
import androidx.base.WeekdaySettledListener;
import androidx.base.WeekWheelStyle;
import androidx.base.NumberUtils;
import androidx.base.IntArgRunnable;
import androidx.base.ScrollToPositionTask;
import androidx.base.WeekWheelScrollListener;
import androidx.base.WeekWheelAdapter;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;

/**
 * 追番页「周几」竖向滚轮：{@link LinearSnapHelper} 居中吸附，未定位时默认位置为 3500。
 */
public final class ChaseWeekWheelView extends RecyclerView {

    /**
     * Fallback position when nothing gives a position; 3500 is a multiple of 7, so toWeekday(3500)
     * returns 1.
     */
    private static final int VIRTUAL_COUNT = 3500;

    public final LinearSnapHelper snapHelper = new LinearSnapHelper();
    public final WeekWheelAdapter adapter = new WeekWheelAdapter(this);

    public WeekWheelStyle style = WeekWheelStyle.FLAT;
    public int lastPosition = -1;
    public int itemHeight;
    public int savedPosition;
    public boolean snapPending;
    public int centerPosition = -1;

    public WeekWheelGlowListener onGlowHeight;
    public WeekdaySettledListener onWeekdaySettled;
    public WeekWheelColors ink = WeekWheelColors.THEME;

    public static final int highlightColor = Color.parseColor("#F0D078");
    public static final int mutedColor = Color.parseColor("#C4A882");

    public ChaseWeekWheelView(Context context) {
        this(context, null);
    }

    public ChaseWeekWheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        setAdapter(adapter);
        snapHelper.attachToRecyclerView(this);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setItemAnimator(null);
        setHasFixedSize(true);
        addOnScrollListener(new WeekWheelScrollListener(this));
    }

    /**
     * Java's % keeps the sign of the dividend, so negative indices are shifted up: -1 % 7 is -1,
     * which becomes 6 and returns 7.
     */
    public static int toWeekday(int itemIndex) {
        int m = itemIndex % 7;
        if (m < 0) m += 7;
        return m + 1;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransforms();
    }

    /**
     * Seven rows fill the height: h = 700 gives itemHeight 100 and topPad 300, which is the space
     * above a row sitting in the middle. The padding is handed to a posted runnable, so it is
     * applied later on the UI thread rather than inside this callback.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h <= 0) return;
        itemHeight = Math.max(1, (int) (h / 7f));
        int topPad = Math.max(0, (h - itemHeight) / 2);
        post(new IntArgRunnable(topPad, this));
    }

    /**
     * Nothing is restored until a day of 1 or more is saved and the view has been sized. The
     * offset 3499 leaves 6 after division by 7, so toWeekday(savedPosition + 3499) equals
     * savedPosition for days 1 to 7: day 3 targets 3502, which maps back to 3.
     */
    public final void restorePosition() {
        if (savedPosition < 1 || itemHeight <= 0 || getHeight() <= 0) return;
        int pos = savedPosition;
        snapPending = true;
        post(new ScrollToPositionTask(pos + 3499, pos, 0, this));
    }

    /**
     * Row size reported to the glow listener: 34 dp for FLAT or 46 dp otherwise, capped by
     * itemHeight but never below 28 dp. At density 2 with itemHeight 50 in FLAT mode, min(50, 68)
     * gives 50, which is raised to the 56 px floor.
     */
    public final int computeItemSize() {
        float density = getResources().getDisplayMetrics().density;
        int desiredH = (int) ((style == WeekWheelStyle.FLAT ? 34f : 46f) * density);
        int minH = (int) (28f * density);
        int size = Math.min(itemHeight, desiredH);
        return Math.max(size, minH);
    }

    /**
     * Relies on the LinearLayoutManager set in the constructor. It prefers the row the snap helper
     * would centre, then the first visible row, then VIRTUAL_COUNT when neither yields a position.
     */
    public final int getCenteredPosition() {
        LayoutManager lm = getLayoutManager();
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        View snapView = snapHelper.findSnapView(llm);
        int pos;
        if (snapView != null) {
            pos = llm.getPosition(snapView);
        } else {
            pos = llm.findFirstVisibleItemPosition();
        }
        return pos < 0 ? VIRTUAL_COUNT : pos;
    }

    public final void applyItemTransforms() {
        float centerY = getHeight() / 2f;
        float ih = Math.max(1, itemHeight);
        float density = getResources().getDisplayMetrics().density;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            int top = child.getTop();
            int bottom = child.getBottom();
            float childCenterY = (top + bottom) / 2f;
            float dist = childCenterY - centerY;
            // Distance is measured in rows, so 1.0 means one itemHeight from the middle, with
            // positive values below it.
            float normalizedDist = dist / ih;
            float absNorm = Math.abs(normalizedDist);

            child.setCameraDistance(32f * density * 160f);
            child.setPivotY(child.getHeight() / 2f);

            if (this.style == WeekWheelStyle.KNOB) {
                // In KNOB mode the fade follows a quarter cosine from 1 at the centre to 0 at 3.4
                // rows away, and the scale runs from 1.26 down to 0.64. A row 1.7 rows away gets a
                // fade of 0.707 and a scale of about 1.08.
                float k = absNorm / 3.4f;
                if (k > 1f) k = 1f;
                float fade = (float) Math.cos(k * Math.PI / 2.0);
                child.setPivotX(child.getWidth() * 0.22f);
                child.setRotationX(NumberUtils.j(normalizedDist * 18f, -28f, 28f));
                child.setRotationY(NumberUtils.j(-normalizedDist * 5f, -12f, 12f));
                float scale = 0.64f + (0.62f * fade);
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setAlpha(NumberUtils.j(1f - (absNorm * 0.16f), 0.42f, 1f));
                float horizontalProgress = NumberUtils.j(absNorm / 3.15f, 0f, 1f);
                float eased = horizontalProgress * horizontalProgress;
                // At eased 0 the row shifts 42 dp right, and at eased 1 it shifts 14 dp left.
                child.setTranslationX((42f * density * (1f - eased)) - (14f * density * eased));
            } else {
                // Recycled rows keep the properties set in KNOB mode, so FLAT resets every
                // transform explicitly.
                child.setPivotX(child.getWidth() / 2f);
                child.setRotationX(0f);
                child.setRotationY(0f);
                child.setScaleX(1f);
                child.setScaleY(1f);
                child.setTranslationX(0f);
                float a = this.ink == WeekWheelColors.THEME
                        ? NumberUtils.j(1f - absNorm * 0.08f, 0.78f, 1f)
                        : NumberUtils.j(1f - absNorm * 0.14f, 0.55f, 1f);
                child.setAlpha(a);
            }

            RecyclerView.ViewHolder holder = getChildViewHolder(child);
            WeekWheelRowHolder vh = holder instanceof WeekWheelRowHolder ? (WeekWheelRowHolder) holder : null;
            TextView tvLabel = vh != null ? vh.d : null;
            View indicator = vh != null ? vh.e : null;

            // A row whose centre lies within 0.42 of a row height of the middle counts as centred
            // and gets the highlight text colour and full indicator alpha.
            boolean isCentered = absNorm < 0.42f;

            // CINEMA uses the fixed gold pair, and any other ink reads the theme's text colours.
            if (tvLabel != null) {
                if (isCentered) {
                    tvLabel.setTextColor(this.ink == WeekWheelColors.CINEMA
                            ? highlightColor
                            : ContextCompat.getColor(getContext(), R.color.text_foreground));
                } else {
                    tvLabel.setTextColor(this.ink == WeekWheelColors.CINEMA
                            ? mutedColor
                            : ContextCompat.getColor(getContext(), R.color.text_sub_foreground));
                }
            }
            if (indicator != null) {
                boolean showIndicator = this.style == WeekWheelStyle.KNOB;
                indicator.setVisibility(showIndicator ? VISIBLE : GONE);
                indicator.setAlpha(isCentered ? 1f : 0.45f);
                indicator.setBackgroundColor(this.ink == WeekWheelColors.CINEMA
                        ? highlightColor
                        : ContextCompat.getColor(getContext(), R.color.text_foreground));
            }

        }
    }

    public final WeekWheelStyle getStyle() {
        return style;
    }

    public final void setStyle(WeekWheelStyle value) {
        if (this.style == value) return;
        this.style = value;
        // Rows are rebound for the new style before restyling, and the glow listener only hears
        // about the size once rows have a height.
        adapter.notifyDataSetChanged();
        applyItemTransforms();
        if (itemHeight > 0) {
            WeekWheelGlowListener cb = onGlowHeight;
            if (cb != null) cb.a(computeItemSize());
        }
    }

    public final int getItemH() {
        return itemHeight;
    }

    public final WeekWheelGlowListener getOnGlowHeight() {
        return onGlowHeight;
    }

    public final void setOnGlowHeight(WeekWheelGlowListener listener) {
        this.onGlowHeight = listener;
    }

    public final WeekdaySettledListener getOnWeekdaySettled() {
        return onWeekdaySettled;
    }

    public final void setOnWeekdaySettled(WeekdaySettledListener listener) {
        this.onWeekdaySettled = listener;
    }

    public final WeekWheelColors getInk() {
        return ink;
    }

    public final void setInk(WeekWheelColors v) {
        if (this.ink == v) return;
        this.ink = v;
        // Ink only affects the alpha and colours set in applyItemTransforms, so no rebind is
        // needed.
        applyItemTransforms();
    }

}
