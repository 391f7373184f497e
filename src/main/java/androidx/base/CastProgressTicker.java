package androidx.base;

import com.github.tvbox.osc.ui.widget.CastingOverlayView;

/** Ticks (kind 3): moves the casting overlay's position on by half a second while the TV plays. */
public final class CastProgressTicker implements Runnable {
    public final CastingOverlayView a;
    public final int b;

    public CastProgressTicker(CastingOverlayView a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (a.dismissed) return;
        if (!a.paused && !a.seeking && !a.live) {
            long max = a.durationSec > 0 ? a.durationSec * 1000 : Long.MAX_VALUE;
            a.positionMs = Math.min(max, a.positionMs + 500);
            a.updateTimeDisplay();
        }
        a.handler.postDelayed(this, 500L);
    }
}
