package androidx.base;

import android.view.Choreographer;

import com.github.tvbox.osc.player.danmaku.TvDanmakuView;

/**
 * TvDanmakuView's frame: hands the comments now due to the renderer, moves those on screen by the
 * time since the last frame (at the view's speed), redraws, and asks for the next frame while
 * anything shows or is due; else it waits (drawPending) for the next position sample.
 */
public final class DanmakuFrameCallback implements Choreographer.FrameCallback {
    public final TvDanmakuView view;

    public DanmakuFrameCallback(TvDanmakuView view) {
        this.view = view;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        TvDanmakuView v = view;
        v.frameCallbackPosted = false;
        if (v.released || !v.attached || !v.visible || !v.playing || v.dispatcher.a == null) return;
        long now = frameTimeNanos / 1_000_000L;
        long dt = v.lastFrameTime == 0 ? 0 : Math.min(100, Math.max(0, now - v.lastFrameTime));
        v.lastFrameTime = now;
        long position = v.getCurrentPosition() + v.timeOffset;
        if (v.started) v.dispatcher.a(position);
        v.renderer.i((long) (dt * v.speedFactor), position);
        v.invalidate();
        if (v.renderer.e() > 0 || v.hasPendingDanmaku()) {
            v.frameCallbackPosted = true;
            Choreographer.getInstance().postFrameCallback(this);
        } else {
            v.drawPending = true;
            v.lastFrameTime = 0;
        }
    }
}
