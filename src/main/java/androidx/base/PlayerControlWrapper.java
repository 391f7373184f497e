package androidx.base;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IVideoController;
import xyz.doikki.videoplayer.controller.MediaPlayerControl;

/**
 * DKPlayer's control wrapper with the player and the controller it joins in reach; the live
 * controller names them b and c, and calls c() stopFullScreen, f() startFullScreen, v() hide,
 * D() show, J(activity) toggleFullScreen.
 */
public class PlayerControlWrapper extends ControlWrapper {
    public final MediaPlayerControl player;
    public final IVideoController controller;

    public final MediaPlayerControl b;
    public final IVideoController c;

    public PlayerControlWrapper(MediaPlayerControl player, IVideoController controller) {
        super(player, controller);
        this.player = player;
        this.controller = controller;
        b = player;
        c = controller;
    }

    public void c() {
        stopFullScreen();
    }

    public void f() {
        startFullScreen();
    }

    public void v() {
        hide();
    }

    public void D() {
        show();
    }

    public void J(android.app.Activity activity) {
        toggleFullScreen(activity);
    }
}
