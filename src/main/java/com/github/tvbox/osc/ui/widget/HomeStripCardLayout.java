/*
 * During each measure pass, forces its own width to an exact size taken from HomeStripMetrics. It
 * also makes the posterCard child fill that width at a fixed metric height before LinearLayout
 * measures its children.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.base.HomeStripMetrics;

import com.github.tvbox.osc.R;

public class HomeStripCardLayout extends LinearLayout {

    public View posterCard;

    public HomeStripCardLayout(Context context) { this(context, null); }
    public HomeStripCardLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public HomeStripCardLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        posterCard = findViewById(R.id.posterCard);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        HomeStripMetrics t = HomeStripMetrics.a(getContext());

        if (posterCard != null) {
            ViewGroup.LayoutParams lp = posterCard.getLayoutParams();
            if (lp != null) {
                if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT) lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Params are written only when they differ, and before super.onMeasure, so new
                // values take effect in this same pass without another layout request.
                if (lp.height != t.d) lp.height = t.d;
            }
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(t.c, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
