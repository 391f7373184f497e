package androidx.base;

import com.github.tvbox.osc.player.controller.LocalVideoController;
import com.github.tvbox.osc.ui.activity.LocalPlayActivity;

import java.util.List;

/**
 * The player chooser's rows: the players this build has, then "其他外部播放器". An internal player
 * becomes the video's "pl" and plays it again from where it is; the other choice waits for a tap
 * on the hint ("点此跳转") to open an external app.
 */
public final class PlayerChoiceCallback implements SelectDialog.Callback {
    public final LocalVideoController controller;
    public final SelectDialog dialog;
    public final List<Integer> available;
    public final int currentType;
    public final int currentRealType;
    public final int kind;

    public PlayerChoiceCallback(LocalVideoController controller, SelectDialog dialog, List<Integer> available,
                                int currentType, int currentRealType, int kind) {
        this.controller = controller;
        this.dialog = dialog;
        this.available = available;
        this.currentType = currentType;
        this.currentRealType = currentRealType;
        this.kind = kind;
    }

    @Override
    public String getDisplay(Object value) {
        int pos = (Integer) value;
        return pos < available.size() ? PlayerHelper.getPlayerName(available.get(pos)) : "其他外部播放器";
    }

    @Override
    public void click(Object value, int pos) {
        LocalPlayActivity activity = (LocalPlayActivity) ((PlayCallback) controller.listener).owner;
        if (pos >= available.size()) {
            controller.playerChosenManually = true;
            controller.selectedPlayerIndex = -1;
            controller.refreshPlayerInfo();
            return;
        }
        int type = available.get(pos);
        if (type == currentRealType && !controller.isExternalPlayer) return;
        PlayerConfigUtils.put(controller.playerConfig, "pl", type);
        controller.setPlayerConfig(controller.playerConfig);
        ((PlayCallback) controller.listener).saveConfig();
        activity.savePosition(activity.videoView.getCurrentPosition());
        activity.playCurrent();
    }
}
