package androidx.base;

import android.view.View;

import com.github.tvbox.osc.player.controller.LocalVideoController;
import com.github.tvbox.osc.ui.activity.LocalPlayActivity;

/** Long presses on the local controller, by kind: 0 the player label opens an external player, 1 the speed label resets to 1x. */
public final class ControllerLongClickListener implements View.OnLongClickListener {
    public final LocalVideoController controller;
    public final int kind;

    public ControllerLongClickListener(LocalVideoController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        LocalPlayActivity activity = ControllerActionListener.activity(controller);
        if (activity == null) return false;
        if (kind == 0) activity.playExternal();
        else controller.applyPlaybackSpeed(1.0f);
        return true;
    }
}
