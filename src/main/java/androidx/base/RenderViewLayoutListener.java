package androidx.base;

import android.view.View;

import com.github.tvbox.osc.player.render.PlayerViewRenderView;

/** Layout listener of a render view (kind 4): once it has a size, the player held back is shown in it. */
public final class RenderViewLayoutListener implements View.OnLayoutChangeListener {
    public final Object a;
    public final int b;

    public RenderViewLayoutListener(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        PlayerViewRenderView view = (PlayerViewRenderView) a;
        ExoEngine pending = view.pendingPlayer;
        if (pending != null && right - left > 0 && bottom - top > 0) {
            view.b(pending);
        }
    }
}
