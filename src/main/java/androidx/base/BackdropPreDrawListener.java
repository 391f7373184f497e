package androidx.base;

import android.view.ViewTreeObserver;

import com.github.tvbox.osc.ui.widget.GlassBackdrop;

/** Before each frame: captures GlassBackdrop's background again when it moved, changed or was marked stale. */
public final class BackdropPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final GlassBackdrop a;

    public BackdropPreDrawListener(GlassBackdrop a) {
        this.a = a;
    }

    @Override
    public boolean onPreDraw() {
        GlassBackdrop v = a;
        int w = v.getWidth();
        int h = v.getHeight();
        if (w <= 0 || h <= 0 || v.getVisibility() != android.view.View.VISIBLE || GlassBackdrop.suppressDepth > 0) return true;
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        boolean moved = loc[0] != v.lastWindowX || loc[1] != v.lastWindowY;
        boolean stale = v.needsRefresh || v.overlayDirty || moved || w != v.lastCaptureWidth || h != v.lastCaptureHeight;
        if (!stale || v.capturePending) return true;
        v.capturePending = true;
        // the backdrop's own drawing is held back while the views behind it are captured
        GlassBackdrop.suppressDepth++;
        try {
            if (v.updateBlur(w, h)) {
                v.needsRefresh = false;
                v.overlayDirty = false;
                v.invalidate();
            }
        } finally {
            GlassBackdrop.suppressDepth--;
            v.capturePending = false;
        }
        return true;
    }
}
