package androidx.base;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;

import androidx.annotation.RequiresApi;

/** GlassBackdrop's hardware path (API 31+): the capture recorded in a render node, drawn blurred. */
@RequiresApi(31)
public final class GlassBlurRenderer {
    public RenderNode a;
    private final Path clip = new Path();

    /** Records the capture of w x h; false if nothing could be recorded. */
    public boolean d(int w, int h, BackdropContentDrawer content) {
        if (a == null) a = new RenderNode("GlassBackdrop");
        if (!a.setPosition(0, 0, w, h) && a.getWidth() != w) return false;
        RecordingCanvas canvas = a.beginRecording(w, h);
        try {
            content.a(canvas);
        } finally {
            a.endRecording();
        }
        return a.hasDisplayList();
    }

    public boolean c() {
        return a != null && a.hasDisplayList();
    }

    /** Draws the capture blurred by radius, clipped to w x h with corner radius corner, shifted back by the capture margin. */
    public void a(Canvas canvas, int w, int h, int cropX, int cropY, float corner, float radius, float band, float inset) {
        a.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP));
        int saved = canvas.save();
        clip.reset();
        clip.addRoundRect(0, 0, w, h, corner, corner, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.translate(-cropX, -cropY);
        canvas.drawRenderNode(a);
        canvas.restoreToCount(saved);
    }

    public void b() {
        if (a != null) a.discardDisplayList();
    }
}
