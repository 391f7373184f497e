/*
 * Draws a decorative gold bar frame whose right end has two rounded corners and whose left end is
 * left open, using a radial glow, a horizontal gradient fill and a gradient outline. onSizeChanged
 * builds all three shaders in pixel coordinates from the current size, so they must be rebuilt on
 * every resize. onDraw rebuilds the outline from the same size and paints the glow, then the fill,
 * then the stroke.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.NumberUtils;

/**
 * 纯装饰边框，不绘制文字；描边为 LinearGradient（左端透明、约 22% 处起色）。
 */
public final class ChaseWeekSelectFrame extends View {

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path framePath = new Path();
    public final RectF frameRect = new RectF();

    public final int accentColor = Color.parseColor("#E0B45A");
    public final int accentFadeColor = Color.parseColor("#66E0B45A");

    public ChaseWeekSelectFrame(Context context) {
        this(context, null);
    }

    public ChaseWeekSelectFrame(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At zero size the previous shaders stay in place, and onDraw skips drawing for the same
        // case.
        if (w <= 0 || h <= 0) {
            return;
        }
        fillPaint.setShader(new LinearGradient(0f, 0f, w, 0f,
                new int[]{
                        0x00000000,
                        Color.parseColor("#28C5A059"),
                        Color.parseColor("#3AD4AF37")
                },
                new float[]{0f, 0.28f, 1f},
                Shader.TileMode.CLAMP));
        // The glow centre is at 72% of the width and at mid-height, with a radius of 0.92 h: for h
        // = 50 the radius is 46 px, the colour is solid within the inner 15% (6.9 px) and it is
        // transparent at the rim.
        glowPaint.setShader(new RadialGradient(
                w * 0.72f,
                h / 2f,
                h * 0.92f,
                new int[]{
                        Color.parseColor("#33E0B45A"),
                        0x00000000,
                },
                new float[]{0.15f, 1f},
                Shader.TileMode.CLAMP));
        strokePaint.setStrokeWidth(NumberUtils.m(1.15f));
        // 左端透明；约 22% 处（与 fill 的 0.28 错位）起色，55% 之后为饱和金
        strokePaint.setShader(new LinearGradient(0f, 0f, w, 0f,
                new int[]{
                        0x00000000,
                        accentFadeColor,
                        accentColor,
                        accentColor
                },
                new float[]{0f, 0.22f, 0.55f, 1f},
                Shader.TileMode.CLAMP));
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The corner radius is capped at 42% of the height, so for h = 20 it is at most 8.4 px.
        float radius = Math.min(NumberUtils.m(8f), h * 0.42f);
        float inset = NumberUtils.m(2f);
        // Only the left edge stays at 0, so the open end of the frame touches the view's left
        // border.
        frameRect.set(0f, inset, w - inset, h - inset);

        framePath.reset();
        // The outline runs along the top and turns each right corner with a quadratic curve whose
        // control point is the corner itself. It stops at the bottom-left without closing, and the
        // fill closes it with an implied straight left edge.
        framePath.moveTo(frameRect.left, frameRect.top);
        framePath.lineTo(frameRect.right - radius, frameRect.top);
        framePath.quadTo(frameRect.right, frameRect.top, frameRect.right, frameRect.top + radius);
        framePath.lineTo(frameRect.right, frameRect.bottom - radius);
        framePath.quadTo(frameRect.right, frameRect.bottom, frameRect.right - radius, frameRect.bottom);
        framePath.lineTo(frameRect.left, frameRect.bottom);

        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(framePath, glowPaint);
        canvas.drawPath(framePath, fillPaint);

        // The stroke follows the same open outline, so no line is drawn down the left side.
        Path strokePath = new Path();
        strokePath.moveTo(frameRect.left, frameRect.top);
        strokePath.lineTo(frameRect.right - radius, frameRect.top);
        strokePath.quadTo(frameRect.right, frameRect.top, frameRect.right, frameRect.top + radius);
        strokePath.lineTo(frameRect.right, frameRect.bottom - radius);
        strokePath.quadTo(frameRect.right, frameRect.bottom, frameRect.right - radius, frameRect.bottom);
        strokePath.lineTo(frameRect.left, frameRect.bottom);
        canvas.drawPath(strokePath, strokePaint);
    }
}
