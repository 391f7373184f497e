/*
 * Before every measure, sets the rvSection child's height from HomeStripMetrics, then measures
 * with the incoming specs unchanged.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.base.HomeStripMetrics;

import com.github.tvbox.osc.R;

public class HomeStripSectionLayout extends LinearLayout {
    public HomeStripSectionLayout(Context context) { this(context, null); }
    public HomeStripSectionLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public HomeStripSectionLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View rv = findViewById(R.id.rvSection);
        if (rv != null) {
            HomeStripMetrics t = HomeStripMetrics.a(getContext());
            ViewGroup.LayoutParams lp = rv.getLayoutParams();
            // Assigning before super.onMeasure lets this pass use the new height. A missing child
            // or missing params leaves measuring as it would be without this step.
            if (lp != null && lp.height != t.e) lp.height = t.e;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
