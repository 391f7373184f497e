package androidx.base;

import android.graphics.Canvas;

import com.github.tvbox.osc.ui.widget.GlassBackdrop;

/** Draws what lies behind GlassBackdrop into a capture canvas of w x h whose origin is at (x, y) in the window. */
public final class BackdropContentDrawer {
    public final GlassBackdrop a;
    public final int b;
    public final int c;
    public final int d;
    public final int e;

    public BackdropContentDrawer(GlassBackdrop a, int b, int c, int d, int e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public void a(Canvas canvas) {
        a.drawContent(canvas, b, c, d, e);
    }
}
