package com.github.tvbox.osc.player.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import androidx.base.PlayerControlWrapper;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.controller.IGestureComponent;
import xyz.doikki.videoplayer.controller.MediaPlayerControl;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

import java.util.Map;

/**
 * The app's player controllers' base: DKPlayer's gesture controller with the control wrapper,
 * the host activity, a handler whose messages go to {@link #controllerCallback}, the lock state,
 * and {@link #updateSeekUI} while a swipe moves the position.
 */
public abstract class BaseController extends GestureVideoController {
    public Activity activity;
    public PlayerControlWrapper controlWrapper;
    public Handler.Callback controllerCallback;
    public Handler handler;
    public boolean locked;
    public int currentPlayState;

    public BaseController(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // runs from the super constructor, before this class's field initialisers
        activity = PlayerUtils.scanForActivity(getContext());
        handler = new Handler(Looper.getMainLooper(), msg -> controllerCallback != null && controllerCallback.handleMessage(msg));
        super.initView();
        addControlComponent(new SeekGesture(), true);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        controlWrapper = new PlayerControlWrapper(mediaPlayer, this);
        mControlWrapper = controlWrapper;
        for (Map.Entry<IControlComponent, Boolean> entry : mControlComponents.entrySet()) {
            entry.getKey().attach(mControlWrapper);
        }
        mOrientationHelper.setOnOrientationChangeListener(this);
    }

    @Override
    public void setPlayState(int playState) {
        currentPlayState = playState;
        super.setPlayState(playState);
    }

    @Override
    protected void onLockStateChanged(boolean isLocked) {
        locked = isLocked;
        super.onLockStateChanged(isLocked);
    }

    /** Whether the player has media to control (prepared, playing, paused or buffering). */
    public boolean isInPlaybackState() {
        return controlWrapper != null
                && currentPlayState != VideoView.STATE_ERROR
                && currentPlayState != VideoView.STATE_IDLE
                && currentPlayState != VideoView.STATE_PREPARING
                && currentPlayState != VideoView.STATE_START_ABORT
                && currentPlayState != VideoView.STATE_PLAYBACK_COMPLETED;
    }

    /** A swipe moved the position from oldPosition to newPosition (ms). */
    public void updateSeekUI(int oldPosition, int newPosition, int duration) {
    }

    /** Hands the swipe's position changes to {@link #updateSeekUI}. */
    private final class SeekGesture implements IGestureComponent {
        @Override
        public void onStartSlide() {
        }

        @Override
        public void onStopSlide() {
        }

        @Override
        public void onPositionChange(int slidePosition, int currentPosition, int duration) {
            updateSeekUI(currentPosition, slidePosition, duration);
        }

        @Override
        public void onBrightnessChange(int percent) {
        }

        @Override
        public void onVolumeChange(int percent) {
        }

        @Override
        public void attach(ControlWrapper controlWrapper) {
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void setProgress(int duration, int position) {
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {
        }
    }
}
