package androidx.base;

import android.view.View;

import com.github.tvbox.osc.ui.widget.CastingOverlayView;

/**
 * The casting overlay's buttons, by kind: 0 play/pause on the TV, 1 stop the cast, 2 and 3 the
 * previous and next episode (a live channel has none), 4 the volume panel, 5 back 10 s,
 * 6 on 10 s, 7 the compact overlay grows (and back).
 */
public final class CastOverlayClickListener implements View.OnClickListener {
    public final CastingOverlayView a;
    public final int b;

    public CastOverlayClickListener(CastingOverlayView a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onClick(View v) {
        if (a.dismissed) return;
        DlnaCastSession session = ActiveCast.n;
        switch (b) {
            case 0: {
                boolean pause = !a.paused;
                a.paused = pause;
                a.lastUpdateMs = System.currentTimeMillis();
                a.updatePlayState();
                if (session != null) background(() -> {
                    if (pause) session.pause();
                    else session.play();
                });
                break;
            }
            case 1:
                if (session != null) background(session::stop);
                a.dismiss(true);
                break;
            case 2:
            case 3:
                AppToasts.a(0, b == 2 ? "没有上一集" : "没有下一集");
                break;
            case 4:
                a.volumePanel.setVisibility(a.volumePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case 5:
                a.seekBy(-10);
                break;
            case 6:
                a.seekBy(10);
                break;
            default:
                a.setCompact(!a.compact);
                break;
        }
    }

    /** Runs a TV action off the main thread; a failure shows. */
    static void background(Runnable action) {
        Thread thread = new Thread(() -> {
            try {
                action.run();
            } catch (RuntimeException e) {
                ActiveCast.j(() -> AppToasts.a(0, "投屏操作失败" + com.github.tvbox.osc.ui.widget.CastingOverlayView.formatErrorMessage(e)));
            }
        }, "CastAction");
        thread.setDaemon(true);
        thread.start();
    }
}
