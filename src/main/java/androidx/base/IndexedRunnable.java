package androidx.base;

import com.github.tvbox.osc.ui.widget.PlayerTitleView;

/** Runnables of the player overlays, by kind: 11 the title bar's clock, which ticks each second while shown. */
public final class IndexedRunnable implements Runnable {
    public final Object a;
    public final int b;

    public IndexedRunnable(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (b == 11) {
            PlayerTitleView view = (PlayerTitleView) a;
            if (!view.timeUpdating) return;
            view.sysTimeText.setText(CommonUtils.getCurrentTime());
            view.handler.postDelayed(this, 1000L);
        }
    }
}
