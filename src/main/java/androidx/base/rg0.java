package androidx.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** The canvas GlassBackdrop captures into (software path). */
public final class rg0 extends Canvas {
    public rg0(Bitmap bitmap) {
        super(bitmap);
    }
}
