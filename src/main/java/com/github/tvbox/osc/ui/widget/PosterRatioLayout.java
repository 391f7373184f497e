/*
 * Frame whose height follows from its measured width and aspectRatio (width divided by height),
 * with a default of 0.7 for poster shapes.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PosterRatioLayout extends FrameLayout {

    public float aspectRatio = 0.7F;

    public PosterRatioLayout(Context context) {
        this(context, null);
    }

    public PosterRatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PosterRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // An unspecified width, a non-positive width or a non-positive ratio falls back to normal
        // FrameLayout measuring.
        if (mode == MeasureSpec.UNSPECIFIED || width <= 0 || aspectRatio <= 0.0F) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // A width of 350 with ratio 0.7 gives round(500.0) = 500. The max keeps the height at
        // least 1.
        final int height = Math.max(1, Math.round(width / aspectRatio));
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio) {
        // Non-positive or unchanged ratios are ignored, so only a real change triggers
        // requestLayout.
        if (aspectRatio <= 0.0F || aspectRatio == this.aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        requestLayout();
    }
}
