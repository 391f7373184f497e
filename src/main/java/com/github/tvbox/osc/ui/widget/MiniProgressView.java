/*
 * Draws a left-aligned bar whose width is progress / max of the view width, painted with a
 * horizontal gradient shader cached per width. Nothing is drawn until max is positive.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轻量播放进度条，按 progress / max 绘制已播放段。
 */
public class MiniProgressView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public long progress;
    public long max;
    public int gradientWidth = -1;

    public MiniProgressView(Context context) { this(context, null); }
    public MiniProgressView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public MiniProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 半透明绘制已播放段
        paint.setAlpha(160);
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (max <= 0) return;
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        // 固定柔和绿色渐变，宽度变化时重建
        if (w > 0 && w != gradientWidth) {
            // gradientWidth starts at -1, so the first draw builds the shader and later draws
            // rebuild it only after a width change.
            gradientWidth = w;
            paint.setShader(new LinearGradient(0, 0, w, 0, 0xFFB9F6CA, 0xFF81C784, Shader.TileMode.CLAMP));
        }
        // Example: progress 30 with max 120 on a 200px view draws 50px; progress 0 draws nothing.
        float pw = (float) progress / max * w;
        if (pw > 0) canvas.drawRect(0, 0, pw, h, paint);
    }
}
