/*
 * Sizes a FrameLayout to a fixed aspect ratio, taken from the aspectRatio styleable attribute
 * (default 16:9) or set in code. onMeasure takes one side from the parent's measure spec, derives
 * the other, and hands both to FrameLayout as exact specs. A non-positive ratio or an unusable
 * spec falls back to normal measuring. The setters request a new layout only when the value
 * actually changes.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.tvbox.osc.R;

public class AspectRatioFrameLayout extends FrameLayout {
    /**
     * Width divided by height; zero or a negative value turns the ratio off in onMeasure.
     */
    public float aspectRatio = 16f / 9f;
    /** true: base size on height; false: base size on width */
    public boolean baseOnHeight = false;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
            aspectRatio = a.getFloat(R.styleable.AspectRatioFrameLayout_aspectRatio, 16f / 9f);
            // The TypedArray has to be recycled once the value is read.
            a.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (baseOnHeight) {
            // 以高度为基准，按 aspect 算宽
            int childHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            int childHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Without a bounded, positive height there is nothing to derive a width from, so
            // FrameLayout measures normally.
            if (childHeightMode == MeasureSpec.UNSPECIFIED || childHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Example: a height of 1080 at 16/9 gives a width of 1920. If the parent allows only
            // 1600, the width becomes 1600 while the height stays 1080.
            int childWidth = Math.round(childHeight * aspectRatio);
            int childWidthMode = MeasureSpec.getMode(widthMeasureSpec);
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (childWidthMode != MeasureSpec.UNSPECIFIED && maxWidth > 0) {
                childWidth = Math.min(childWidth, maxWidth);
            }
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
            );
            return;
        }
        int childWidthMode2 = MeasureSpec.getMode(widthMeasureSpec);
        int childWidth2 = MeasureSpec.getSize(widthMeasureSpec);

        // Same fallback as the height branch: an UNSPECIFIED or zero width cannot anchor the
        // ratio.
        if (childWidthMode2 == MeasureSpec.UNSPECIFIED || childWidth2 <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The parent's width spec is kept as it is. Example: 1920 at 16/9 gives round(1080.0) =
        // 1080, passed on as an EXACTLY height.
        int childHeight2 = Math.round(childWidth2 / aspectRatio);
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(childHeight2, MeasureSpec.EXACTLY)
        );
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    /** 设为 true 时以高度为基准按 aspect 算宽 */
    public void setBaseOnHeight(boolean baseOnHeight) {
        if (this.baseOnHeight != baseOnHeight) {
            this.baseOnHeight = baseOnHeight;
            requestLayout();
        }
    }
}
