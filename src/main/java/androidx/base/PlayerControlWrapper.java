package androidx.base;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IVideoController;
import xyz.doikki.videoplayer.controller.MediaPlayerControl;

/** DKPlayer's control wrapper with the player and the controller it joins in reach. */
public class PlayerControlWrapper extends ControlWrapper {
    public final MediaPlayerControl player;
    public final IVideoController controller;

    public PlayerControlWrapper(MediaPlayerControl player, IVideoController controller) {
        super(player, controller);
        this.player = player;
        this.controller = controller;
    }
}
