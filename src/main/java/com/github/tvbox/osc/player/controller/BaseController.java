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
 * <p>
 * The live controller calls the same base by other names: {@code a_4} the wrapper, {@code b} the
 * activity, {@code c} shown, {@code d_3} locked, {@code handlerCallback}, and the hooks
 * {@link #h()} (views set up), {@link #k(int)} (play state), {@link #m} (shown or hidden),
 * {@link #n(int, int)} (progress), {@link #i()} (back), {@link #u()}, {@link #q()}, {@link #z()}.
 */
public abstract class BaseController extends GestureVideoController {
    public Activity activity;
    public PlayerControlWrapper controlWrapper;
    public Handler.Callback controllerCallback;
    public Handler handler;
    public boolean locked;
    public int currentPlayState;
    public PlayerControlWrapper a_4;
    public Activity b;
    public boolean c;
    public boolean d_3;
    public Handler.Callback handlerCallback;
    /** Where a swipe has moved the position to, or -1 while none is under way. */
    public int seekPosition = -1;

    public BaseController(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // runs from the super constructor, before this class's field initialisers
        activity = PlayerUtils.scanForActivity(getContext());
        b = activity;
        handler = new Handler(Looper.getMainLooper(), msg -> {
            Handler.Callback cb = controllerCallback != null ? controllerCallback : handlerCallback;
            return cb != null && cb.handleMessage(msg);
        });
        super.initView();
        addControlComponent(new SeekGesture(), true);
        loadingView = findViewById(com.github.tvbox.osc.R.id.loading);
        h();
    }

    /** The loading indicator (the layout's R.id.loading), or null. */
    public View loadingView;

    /** Shows or hides the loading indicator. */
    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The layout's views are inflated: a controller looks its own up here. */
    public void h() {
    }

    /** The play state changed (VideoView.STATE_*). */
    public void k(int playState) {
    }

    /** The controls were shown or hidden. */
    public void m(boolean isVisible, Animation anim) {
    }

    /** Progress while playing, in ms. */
    public void n(int duration, int position) {
    }

    /** Back was pressed: true when the controller used it. */
    public boolean i() {
        return false;
    }

    /** Whether there is media to act on ({@link #isInPlaybackState()}). */
    public boolean u() {
        return isInPlaybackState();
    }

    /** Starts the progress updates ({@link #n}). */
    public void q() {
        startProgress();
    }

    /** A new source is about to play: the controls show for a while. */
    public void z() {
        show();
    }

    /** Adds an overlay to the controller. */
    public void a(xyz.doikki.videoplayer.controller.IControlComponent component) {
        addControlComponent(component);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        setLoadingVisible(playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING);
        k(playState);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
        c = isVisible;
        super.onVisibilityChanged(isVisible, anim);
        m(isVisible, anim);
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        n(duration, position);
    }

    @Override
    public boolean onBackPressed() {
        return i();
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        controlWrapper = new PlayerControlWrapper(mediaPlayer, this);
        mControlWrapper = controlWrapper;
        a_4 = controlWrapper;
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
        d_3 = isLocked;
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
        showSeekProgress(oldPosition, newPosition, duration);
    }

    /** {@link #updateSeekUI} under the live controller's name. */
    public void showSeekProgress(int currentPosition, int seekPosition, int duration) {
    }

    /** Hands the swipe's position changes to {@link #updateSeekUI}. */
    private final class SeekGesture implements IGestureComponent {
        @Override
        public void onStartSlide() {
        }

        @Override
        public void onStopSlide() {
            seekPosition = -1;
        }

        @Override
        public void onPositionChange(int slidePosition, int currentPosition, int duration) {
            seekPosition = slidePosition;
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
