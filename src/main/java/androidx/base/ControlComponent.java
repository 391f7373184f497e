package androidx.base;

import android.view.animation.Animation;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * A view over the player that its controller tells of changes (DKPlayer's control component),
 * under the names the app's overlays use: the wrapper, visibility, player mode (10 normal,
 * 11 full screen), video size and play state.
 */
public interface ControlComponent extends IControlComponent {
    void attachWrapper(PlayerControlWrapper wrapper);

    void changeVisibility(boolean isVisible, Animation anim);

    void onPlayerModeChanged(int playerMode);

    void onVideoSizeChanged(int videoWidth, int videoHeight);

    @Override
    default void attach(ControlWrapper controlWrapper) {
        attachWrapper((PlayerControlWrapper) controlWrapper);
    }

    @Override
    default void onVisibilityChanged(boolean isVisible, Animation anim) {
        changeVisibility(isVisible, anim);
    }

    @Override
    default void onPlayerStateChanged(int playerState) {
        onPlayerModeChanged(playerState);
    }

    @Override
    default void setProgress(int duration, int position) {
    }
}
