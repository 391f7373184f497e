/*
 * Turns a vertical RecyclerView into a snapping wheel of rows, using a LinearLayoutManager and a
 * LinearSnapHelper. onSizeChanged makes each row a fifth of the view's height and posts an
 * HourWheelPositionTask with the padding that lets the edge rows reach the centre. Each onLayout,
 * and each change of the sculpted flag, restyles the visible rows by their distance from the
 * centre. Changing cycle (24 or 60) or compactHour makes the adapter rebind its rows.
 * scrollToSelectedHour and getCenterPosition work in adapter positions based at cycle*125.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.NumberUtils;
import androidx.base.HourWheelPositionTask;
import androidx.base.HourWheelScrollListener;
import androidx.base.HourWheelAdapter;
import androidx.base.HourWheelRowHolder;
import androidx.base.HourWheelGlowListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 小时/分钟转盘。
 *
 * <p>一屏 5 行项、磁吸到居中那行：居中行用 {@link #COLOR_HIGHLIGHT} 加粗，其余用 {@link #COLOR_DIM}
 * 普通字重；离中心越远越透明。启用雕塑时，行离中心越远越向外旋转(rotationX)、缩小(scale)。
 * 定位时以第 125 个周期(cycle*125)为起点来模拟循环滚动。
 */
public final class ChaseHourWheelView extends RecyclerView {

    public static final int COLOR_HIGHLIGHT = 0xFFE8C56A;
    public static final int COLOR_DIM = 0xFFC4A882;

    public final LinearSnapHelper snapHelper = new LinearSnapHelper();
    public final HourWheelAdapter adapter = new HourWheelAdapter(this);

    public boolean sculpted;
    public HourWheelGlowListener onGlowHeight;
    /**
     * A negative value means no selection, and scrollToSelectedHour then does nothing.
     */
    public int selectedHour = -1;

    public int itemHeight;
    public int lastPosition = -1;
    public int pendingPosition = -1;
    public int cycle = 24;
    public boolean compactHour;

    public ChaseHourWheelView(@NonNull Context context) {
        this(context, null);
    }

    public ChaseHourWheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
        setAdapter(adapter);
        snapHelper.attachToRecyclerView(this);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setItemAnimator(null);
        setHasFixedSize(true);

        addOnScrollListener(new HourWheelScrollListener(this));
    }

    public final void setOnGlowHeight(@Nullable HourWheelGlowListener callback) {
        this.onGlowHeight = callback;
    }

    public final HourWheelGlowListener getOnGlowHeight() {
        return onGlowHeight;
    }

    public final void setSculpted(boolean enabled) {
        if (sculpted == enabled) return;
        sculpted = enabled;
        applyWheelTransform();
    }

    public final void setCompactHour(boolean compact) {
        if (compactHour == compact) return;
        compactHour = compact;
        adapter.notifyDataSetChanged();
    }

    public final boolean getCompactHour() {
        return compactHour;
    }

    public final void setCycle(int minutes) {
        // Any value other than 60 selects 24.
        int next = minutes == 60 ? 60 : 24;
        if (cycle == next) return;
        cycle = next;
        adapter.notifyDataSetChanged();
    }

    public final int getCycle() {
        return cycle;
    }

    public final int getItemH() {
        return itemHeight;
    }

    public final boolean getSculpted() {
        return sculpted;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h <= 0) return;
        // Example: h = 500 gives itemHeight 100 and padding (500 - 100) / 2 = 200, so one row sits
        // at the centre with two above and two below.
        itemHeight = Math.max(1, (int) (h / 5f));
        int padding = Math.max(0, (h - itemHeight) / 2);
        post(new HourWheelPositionTask(padding, this));
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyWheelTransform();
    }

    public final void applyWheelTransform() {
        float centerY = getHeight() / 2f;
        float itemH = Math.max(1, itemHeight);
        int childCount = getChildCount();
        float density = getResources().getDisplayMetrics().density;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) continue;

            float childCenterY = (child.getTop() + child.getBottom()) / 2f;
            // Distance from the centre measured in rows. Example: with itemHeight 60, a row
            // centred 120 px below the centre gives 2.
            float offsetFromCenter = (childCenterY - centerY) / itemH;
            float absDist = Math.abs(offsetFromCenter);
            float ni = 0f;
            if (sculpted) {
                // ni falls from 1 at the centre to 0 at 3.2 rows. At 2 rows it is cos(0.625·π/2) ≈
                // 0.56, which gives a scale of 0.82 + 0.18·0.56 ≈ 0.92.
                ni = (float) Math.cos(Math.min(absDist / 3.2f, 1f) * Math.PI / 2);
            }

            float focalPx = density * 32f * 160f;
            child.setCameraDistance(focalPx);
            child.setPivotX(child.getWidth() / 2f);
            child.setPivotY(child.getHeight() / 2f);

            if (sculpted) {
                // The tilt is 22° per row of offset, passed to NumberUtils.j with bounds of -32
                // and 32.
                float rotDeg = offsetFromCenter * 22f;
                float rotClampedDeg = NumberUtils.j(rotDeg, -32f, 32f);
                child.setRotationX(rotClampedDeg);
                float sc = 0.82f + 0.18f * ni;
                child.setScaleX(sc);
                child.setScaleY(sc);
            } else {
                child.setRotationX(0f);
                child.setScaleX(1f);
                child.setScaleY(1f);
            }

            // Opacity drops by 0.18 per row: at 4 rows the raw value is 1 - 0.72 = 0.28, and
            // NumberUtils.j is given 0.38 as its lower bound.
            float rawAlpha = 1f - 0.18f * absDist;
            float alpha = NumberUtils.j(rawAlpha, 0.38f, 1f);
            child.setAlpha(alpha);

            RecyclerView.ViewHolder vh = getChildViewHolder(child);
            TextView label = (vh instanceof HourWheelRowHolder) ? ((HourWheelRowHolder) vh).d : null;
            // Only a row within 0.42 rows of the centre is highlighted and bold, and when sculpted
            // it is enlarged to 1.1.
            boolean isHour = absDist < 0.42f;
            if (label != null) {
                label.setTextColor(isHour ? COLOR_HIGHLIGHT : COLOR_DIM);
                float lscale = (isHour && sculpted) ? 1.1f : 1f;
                label.setScaleX(lscale);
                label.setScaleY(lscale);
                boolean isBold = isHour;
                // Fake bold is changed and the label invalidated only when the value differs, so
                // repeated layouts do not redraw unchanged labels.
                if (label.getPaint().isFakeBoldText() != isBold) {
                    label.getPaint().setFakeBoldText(isBold);
                    label.invalidate();
                }
            }
        }
    }

    public final void scrollToSelectedHour() {
        int t = selectedHour;
        if (t < 0) return;
        // The call needs a measured height and item height; before onSizeChanged has run, it is
        // dropped.
        if (itemHeight <= 0 || getHeight() <= 0) return;
        // Example: cycle 24 and hour 7 give 24·125 + 7 = 3007. Since the base is a multiple of
        // cycle, 3007 mod 24 is still 7.
        int c = cycle * 125;
        int pos = c + t;
        post(new HourWheelPositionTask(this, pos));
    }

    public final int getCenterPosition() {
        LayoutManager lm = getLayoutManager();
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        // The snap view is the centred row; when there is none, the first visible row is used.
        View snapView = snapHelper.findSnapView(llm);
        int pos;
        if (snapView != null) {
            pos = llm.getPosition(snapView);
        } else {
            pos = llm.findFirstVisibleItemPosition();
        }
        // With no row found, the result is cycle*125, the same base that scrollToSelectedHour
        // uses.
        if (pos < 0) return cycle * 125;
        return pos;
    }
}
