/*
 * Player menu overlay with cast, setting and expand buttons plus a sleep-timer button, inflated
 * hidden into this frame. Each button gets a MenuClickListener with its own index (0 to 2). The
 * controller reaches the view through the ControlComponent callbacks: attachWrapper supplies the
 * wrapper, and the other callbacks change visibility for lock state, player mode and play state.
 * Sleep-timer callbacks refresh the icon. The view joins the SleepTimerManager listeners in the
 * constructor and on every attach, and leaves them on detach.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.base.ControlComponent;
import androidx.base.LiveMenuAction;
import androidx.base.LiveMenuClickListener;
import androidx.base.MenuClickListener;
import androidx.base.OnPlayerMenuClickListener;
import androidx.base.PlayerControl;
import androidx.base.PlayerControlWrapper;
import androidx.base.SleepTimerListener;
import androidx.base.SleepTimerManager;
import androidx.base.SleepTimerUi;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.LiveActivity;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * Menu overlay that only appears in full screen. It listens to the sleep timer so its icon stays
 * current, and pauses the player when the timer runs out.
 */
public class PlayerMenuView extends FrameLayout implements ControlComponent, SleepTimerListener {

    /**
     * Set by attachWrapper. Until then changeVisibility and onSleepTimerFinish do nothing, while
     * onPlayerModeChanged reads it without a check.
     */
    public PlayerControlWrapper wrapper;
    public OnPlayerMenuClickListener listener;
    public final ImageView sleepTimerView;

    public PlayerMenuView(Context context) {
        this(context, null, 0);
    }

    public PlayerMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts hidden, so it only appears through the controller callbacks below.
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_menu_view, this, true);
        sleepTimerView = findViewById(R.id.sleep_timer);
        SleepTimerUi.setupSleepTimerButton(sleepTimerView);
        // Registered here, again on each attach, and removed in onDetachedFromWindow.
        SleepTimerManager.INSTANCE.addListener(this);
        SleepTimerUi.updateSleepTimerIcon(getContext(), sleepTimerView);
        findViewById(R.id.cast).setOnClickListener(new MenuClickListener(this, 0));
        findViewById(R.id.setting).setOnClickListener(new MenuClickListener(this, 1));
        findViewById(R.id.expand).setOnClickListener(new MenuClickListener(this, 2));
    }

    /**
     * The listener must be a LiveMenuClickListener, because it is cast to reach its LiveActivity,
     * which then opens the player settings with a LiveMenuAction. A null listener does nothing.
     */
    public static void performMenuAction(PlayerMenuView view) {
        OnPlayerMenuClickListener listener = view.listener;
        if (listener != null) {
            LiveActivity activity = ((LiveMenuClickListener) listener).activity;
            activity.showPlayerSettings(new LiveMenuAction(activity));
        }
    }

    public void setOnPlayerMenuClickListener(OnPlayerMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void attachWrapper(PlayerControlWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void changeVisibility(boolean isVisible, Animation anim) {
        // Both showing and hiding are skipped when no wrapper is attached or the player is not
        // full screen.
        if (wrapper == null || !((PlayerControl) wrapper.player).isFullScreen()) return;
        if (isVisible) {
            // The animation runs only when visibility actually changes, so repeated calls with the
            // same flag do not restart it.
            if (getVisibility() == View.GONE) {
                setVisibility(View.VISIBLE);
                if (anim != null) startAnimation(anim);
            }
        } else {
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
                if (anim != null) startAnimation(anim);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a previous detach removed it, and refreshes the icon in case the
        // timer changed while the view was off screen.
        SleepTimerManager.INSTANCE.addListener(this);
        SleepTimerUi.updateSleepTimerIcon(getContext(), sleepTimerView);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removed straight from the manager's listeners collection before the superclass detaches
        // the view.
        SleepTimerManager.INSTANCE.listeners.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the menu; unlocking makes it visible again.
        if (isLocked) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayerModeChanged(int playerMode) {
        // Only mode 11 can show the menu, and only when the controller is shown and not locked.
        // The wrapper must already be attached here.
        if (playerMode == 11) {
            BaseVideoController controller = (BaseVideoController) wrapper.controller;
            if (controller.isShowing() && !controller.isLocked()) {
                setVisibility(VISIBLE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Play states -1, 0, 1, 2, 5 and 8 hide the menu. Any other state leaves its visibility as
        // it is.
        switch (playState) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void refreshSleepTimer() {
        SleepTimerUi.updateSleepTimerIcon(getContext(), sleepTimerView);
    }

    @Override
    public void onSleepTimerFinish() {
        // Pauses only while the player is actually playing, so a finished timer does not disturb a
        // paused or stopped player.
        if (wrapper != null && wrapper.isPlaying()) wrapper.pause();
    }
}
