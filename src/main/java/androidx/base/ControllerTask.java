package androidx.base;

import com.github.tvbox.osc.player.controller.LocalVideoController;

/** The local controller's delayed steps: 0 ends long-press speed, 1 hides the controls. */
public final class ControllerTask implements Runnable {
    public final LocalVideoController controller;
    public final int kind;

    public ControllerTask(LocalVideoController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) controller.resetLongPressSpeed();
        else controller.hideControls();
    }
}
