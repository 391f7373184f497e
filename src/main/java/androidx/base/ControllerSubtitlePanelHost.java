package androidx.base;

import com.github.tvbox.osc.player.controller.LocalVideoController;

/** The local player's subtitle settings host: its controller's subtitle view. */
public final class ControllerSubtitlePanelHost implements SubtitlePanelHost {
    public final LocalVideoController controller;

    public ControllerSubtitlePanelHost(LocalVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void applySubtitleStyle() {
        controller.applySubtitleStyle();
    }
}
