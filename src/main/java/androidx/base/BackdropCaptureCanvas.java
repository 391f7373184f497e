package androidx.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** The canvas GlassBackdrop captures into (software path). */
public final class BackdropCaptureCanvas extends Canvas {
    public BackdropCaptureCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
