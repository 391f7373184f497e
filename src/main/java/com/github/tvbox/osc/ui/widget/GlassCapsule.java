/*
 * Builds a rounded glass container. Its XML attributes give an optional corner radius (unset means
 * half the height) and whether to sample the root view as backdrop. After inflation it inserts a
 * GlassBackdrop below all inflated children and a GlassCapsuleBorderView directly above the
 * backdrop, clears the children's own backgrounds, and clips everything to the GlassCapsuleOutline
 * shape. Measuring sizes the capsule from the inflated children, then forces every visible child
 * to the full content size. setBackdropSources shows or hides the backdrop and switches the border
 * view's fill.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.base.GlassCapsuleOutline;
import androidx.base.GlassCapsuleBorderView;

import com.github.tvbox.osc.R;
import com.google.android.material.button.MaterialButton;

public class GlassCapsule extends FrameLayout {

    public final GlassBackdrop backdrop;
    public final GlassCapsuleBorderView borderView;
    public final float cornerRadius;
    public final boolean windowBackdrop;

    public GlassCapsule(Context ctx) { this(ctx, null); }
    public GlassCapsule(Context ctx, AttributeSet attrs) { this(ctx, attrs, 0); }
    public GlassCapsule(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);

        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.GlassCapsule);
        // hasValue tells an unset radius (-1, meaning half the height) apart from an explicit 0,
        // which gives square corners.
        cornerRadius = ta.hasValue(R.styleable.GlassCapsule_glassRadius)
            ? ta.getDimension(R.styleable.GlassCapsule_glassRadius, 0f) : -1f;
        windowBackdrop = ta.getBoolean(R.styleable.GlassCapsule_glassWindowBackdrop, false);
        ta.recycle();

        backdrop = new GlassBackdrop(ctx);
        // The backdrop is only decoration, so accessibility services skip it.
        backdrop.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        borderView = new GlassCapsuleBorderView(ctx);

        setOutlineProvider(new GlassCapsuleOutline(this));
        // Children, including the backdrop, are clipped to the shape from GlassCapsuleOutline.
        setClipToOutline(true);
        float dp = getResources().getDisplayMetrics().density;
        // 8 dp, e.g. 16 px at density 2.
        setElevation(8f * dp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The two colours are black at alpha 0x1A and 0x33; the lighter one is used when the
            // window_light_status_bar resource is true. Shadow colours need API 28.
            int shadowColor = getResources().getBoolean(R.bool.window_light_status_bar)
                ? 0x1A000000 : 0x33000000;
            setOutlineAmbientShadowColor(shadowColor);
            setOutlineSpotShadowColor(shadowColor);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after inflation: the backdrop at index 0 draws first, and the border at index 1
        // draws above it but below the inflated children.
        addView(backdrop, 0, lp);
        addView(borderView, 1, new LayoutParams(lp));
        // The loop also sees the two views just added, hence the skip.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == backdrop || child == borderView) continue;
            // MaterialButton paints through its background tint rather than its background, so the
            // tint, stroke and elevation are cleared, and it stops taking clicks or focus. Other
            // children just lose their background so the glass shows through.
            if (child instanceof MaterialButton) {
                MaterialButton btn = (MaterialButton) child;
                btn.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                btn.setStrokeWidth(0);
                btn.setElevation(0);
                btn.setStateListAnimator(null);
                btn.setClickable(false);
                btn.setFocusable(false);
            } else {
                child.setBackground(null);
            }
        }
    }

    /**
     * The first pass sizes the capsule from the inflated children only. Example: a 120×40 child
     * with 8 px padding on each side, under wrap_content, gives 136×56.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxw = 0, maxh = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == backdrop || child == borderView || child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            maxw = Math.max(maxw, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxh = Math.max(maxh, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        maxw += getPaddingLeft() + getPaddingRight();
        maxh += getPaddingTop() + getPaddingBottom();
        maxw = Math.max(maxw, getSuggestedMinimumWidth());
        maxh = Math.max(maxh, getSuggestedMinimumHeight());
        int mw = resolveSize(maxw, widthMeasureSpec);
        int mh = resolveSize(maxh, heightMeasureSpec);
        setMeasuredDimension(mw, mh);

        // Math.max guards against padding larger than the measured size.
        int contentW = Math.max(0, mw - getPaddingLeft() - getPaddingRight());
        int contentH = Math.max(0, mh - getPaddingTop() - getPaddingBottom());
        int cw = MeasureSpec.makeMeasureSpec(contentW, MeasureSpec.EXACTLY);
        int ch = MeasureSpec.makeMeasureSpec(contentH, MeasureSpec.EXACTLY);
        // Every visible child, including the backdrop and border, is remeasured to exactly the
        // content size, whatever its own layout params say.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(cw, ch);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (windowBackdrop) {
            // Samples the root view with no overlay; this runs again on each attach.
            setBackdropSources(null, getRootView());
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: with no glassRadius and h=56, both layers get 28.
        float cr = cornerRadius >= 0 ? cornerRadius : h / 2f;
        backdrop.setCornerRadius(cr);
        borderView.c = cr;
        borderView.invalidate();
    }

    /**
     * Either argument non-null keeps the backdrop visible. Both null hide it with GONE, which also
     * leaves it out of onMeasure's second pass.
     */
    public final void setBackdropSources(View overlay, View source) {
        boolean hasData = overlay != null || source != null;
        if (hasData) {
            backdrop.setVisibility(VISIBLE);
            backdrop.setSources(overlay, source);
        } else {
            backdrop.setSources(null, null);
            backdrop.setVisibility(GONE);
        }
        // Returns early when the flag already matches, so a repeated call does not repaint the
        // border.
        if (borderView.g == hasData) return;
        borderView.g = hasData;
        // Translucent fill over a backdrop, opaque black without one.
        borderView.d.setColor(hasData ? 0x66000000 : 0xFF000000);
        borderView.invalidate();
    }

    public final void setBorderRect(float left, float top, float right, float bottom) {
        // valid requires a positive width and height.
        boolean valid = right > left && bottom > top;
        RectF current = borderView.a;
        // Skips the update when valid and borderView.b are both false, or both true with the same
        // four coordinates. Example: two calls with (0,0,0,0) in a row return early on the second.
        boolean needsUpdate = (valid || borderView.b)
            && (!valid || !borderView.b
                || current.left != left || current.top != top
                || current.right != right || current.bottom != bottom);
        if (!needsUpdate) return;

        borderView.b = valid;

        // An invalid rectangle leaves the stored coordinates unchanged; only the flag and the
        // repaint change.
        if (valid) {
            current.set(left, top, right, bottom);
            borderView.invalidate();
        } else {
            borderView.invalidate();
        }
    }

}
