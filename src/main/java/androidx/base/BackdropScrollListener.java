/*
 * On every scroll it sets needsRefresh and invalidates the backdrop, so BackdropPreDrawListener
 * treats the capture as stale and captures again before the next frame.
 */
package androidx.base;

import android.view.ViewTreeObserver;

import com.github.tvbox.osc.ui.widget.GlassBackdrop;

/** A scroll in the window makes GlassBackdrop's capture stale. */
public final class BackdropScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final GlassBackdrop a;

    public BackdropScrollListener(GlassBackdrop a) {
        this.a = a;
    }

    @Override
    public void onScrollChanged() {
        a.needsRefresh = true;
        a.invalidate();
    }
}
