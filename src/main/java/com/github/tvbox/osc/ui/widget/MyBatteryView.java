/*
 * Draws a battery icon: a rounded outline, a small terminal on the right, a fill whose width
 * follows level, and a lightning bolt while charging. setLevel stores the value through
 * NumberUtils.k and redraws only when something changed. onDraw recomputes every shape from the
 * current size, reusing the preallocated paints, rects and path.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.base.NumberUtils;
import androidx.core.content.ContextCompat;

import com.github.tvbox.osc.R;

public final class MyBatteryView extends View {
    public final int chargingColor = 0xFF43A047;

    /**
     * Shown until setLevel is first called.
     */
    public int level = 80;
    public boolean charging;

    public final Paint outlinePaint;
    public final Paint fillPaint;
    public final Paint levelPaint;
    public final Paint boltPaint;

    public final RectF outlineRect = new RectF();
    public final RectF tipRect = new RectF();
    public final RectF levelRect = new RectF();
    public final Path boltPath = new Path();

    public final float density;

    public MyBatteryView(Context ctx) { this(ctx, null); }

    public MyBatteryView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        density = getResources().getDisplayMetrics().density;

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1.0f * density);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        levelPaint.setStyle(Paint.Style.FILL);

        boltPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boltPaint.setStyle(Paint.Style.FILL);

    }

    public final void setLevel(int pct, boolean isCharging) {
        int newLevel = NumberUtils.k(pct, 0, 100);
        // Skips invalidate when neither value changed, so repeated identical updates cause no
        // redraw.
        if (newLevel == level && isCharging == charging) return;
        level = newLevel;
        charging = isCharging;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (w <= 0f || h <= 0f) return;

        float sw = outlinePaint.getStrokeWidth();
        float tipW = NumberUtils.j(w * 0.08f, 1.2f * density, 2.5f * density);
        float gap = 0.8f * density;
        // The body ends before the terminal and a 0.8dp gap. For example, w 48, density 2 and a
        // tipW of 4 give gap 1.6 and bodyRight 42.4; the radius is then 22% of 24, or 5.28, and
        // never below 1dp.
        float bodyRight = w - tipW - gap;
        float r = Math.min(bodyRight, h) * 0.22f;
        if (r < density) r = density;

        int whiteInt = ContextCompat.getColor(getContext(), R.color.white_20);
        // Only the RGB of the color resource is used; alpha is forced opaque, so the outline is
        // solid.
        outlinePaint.setColor(Color.argb(0xFF, Color.red(whiteInt), Color.green(whiteInt), Color.blue(whiteInt)));
        float half = sw / 2f;
        // Insetting by half the stroke keeps the whole stroke inside the view bounds.
        outlineRect.set(half, half, bodyRight - half, h - half);
        canvas.drawRoundRect(outlineRect, r, r, outlinePaint);

        fillPaint.setColor(outlinePaint.getColor());
        // The terminal spans the middle 40% of the height, with 30% trimmed from both top and
        // bottom.
        float tipPad = h * 0.3f;
        tipRect.set(bodyRight + gap, tipPad, w, h - tipPad);
        canvas.drawRoundRect(tipRect, tipW * 0.4f, tipW * 0.4f, fillPaint);

        // The fill is inset by stroke plus gap on every side. With stroke 2 and gap 1.6, lPad is
        // 3.6 and lMaxW is 42.4 - 7.2 = 35.2, so level 50 gives a fill 17.6 wide.
        float lPad = sw + gap;
        float lTop = lPad, lBot = h - lPad;
        float lMaxW = bodyRight - lPad - lPad;
        if (lMaxW < 0f) lMaxW = 0f;

        float lPct = NumberUtils.k(level, 0, 100) / 100f;
        float lW = lPct * lMaxW;

        int levelColor;
        // Charging takes precedence over the warning color, which otherwise applies at level 20 or
        // below.
        if (charging) {
            levelColor = chargingColor;
        } else if (level <= 20) {
            levelColor = ContextCompat.getColor(getContext(), R.color.warn);
        } else {
            levelColor = ContextCompat.getColor(getContext(), R.color.white);
        }
        levelPaint.setColor(levelColor);

        if (lW > 0 && lMaxW > 0) {
            levelRect.set(lPad, lTop, lPad + lW, lBot);
            // Shrinking the radius by the inset keeps the fill's corners concentric with the
            // outline's.
            float lRr = Math.max(0f, r - lPad);
            canvas.drawRoundRect(levelRect, lRr, lRr, levelPaint);
        }

        if (charging) {
            boltPaint.setColor(Color.WHITE);
            // The bolt is a six-point polygon centered on the body rather than the whole view,
            // sized at 55% of the height.
            float bCx = bodyRight / 2f, bCy = h / 2f;
            float sz = h * 0.55f;

            float tx0 = bCx + sz * 0.22f,  ty0 = bCy - sz * 0.5f;
            float tx1 = bCx - sz * 0.06f,  ty1 = bCy - sz * 0.02f;
            float tx2 = bCx + sz * 0.12f,  ty2 = ty1;
            float tx3 = bCx - sz * 0.2f,   ty3 = bCy + sz * 0.5f;
            float tx4 = bCx - sz * 0.02f,  ty4 = bCy + sz * 0.1f;
            float tx5 = bCx - sz * 0.3f,   ty5 = ty4;

            boltPath.reset();
            boltPath.moveTo(tx0, ty0);
            boltPath.lineTo(tx1, ty1);
            boltPath.lineTo(tx2, ty2);
            boltPath.lineTo(tx3, ty3);
            boltPath.lineTo(tx4, ty4);
            boltPath.lineTo(tx5, ty5);
            boltPath.close();
            canvas.drawPath(boltPath, boltPaint);
        }
    }
}
