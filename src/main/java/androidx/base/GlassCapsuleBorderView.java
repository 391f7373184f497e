package androidx.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * GlassCapsule's layer over its backdrop: the fill d over the whole capsule (corner radius c), a
 * hairline border, and the selection capsule a while b is set. g tells whether a backdrop is below.
 */
public final class GlassCapsuleBorderView extends View {
    public final RectF a = new RectF();
    public boolean b;
    public float c;
    public final Paint d = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint e = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint f = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean g;
    private final RectF bounds = new RectF();

    public GlassCapsuleBorderView(Context context) {
        super(context);
        d.setColor(0xFF000000);
        e.setColor(0x40FFFFFF);
        f.setStyle(Paint.Style.STROKE);
        f.setStrokeWidth(getResources().getDisplayMetrics().density);
        f.setColor(0x33FFFFFF);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float half = f.getStrokeWidth() / 2f;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(bounds, c, c, d);
        if (b) {
            float r = a.height() / 2f;
            canvas.drawRoundRect(a, r, r, e);
        }
        canvas.drawRoundRect(bounds, c, c, f);
    }
}
