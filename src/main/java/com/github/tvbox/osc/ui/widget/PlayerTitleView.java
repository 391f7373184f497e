/*
 * Title bar overlay for the live player, showing the title, source, video size, system time,
 * battery and sleep-timer deadline. The controller callbacks decide when it appears. They all go
 * through showTitle and hideTitle, which also start and stop a clock runnable posted on a
 * main-thread handler, with timeUpdating keeping it from being posted twice. The back button
 * leaves full screen or finishes the hosting activity. Sleep-timer callbacks refresh the deadline
 * text. The view joins the SleepTimerManager listeners in the constructor and on every attach, and
 * leaves them on detach, when its clock is also stopped.
 */
package com.github.tvbox.osc.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.CommonUtils;
import androidx.base.ControlComponent;
import androidx.base.IndexedRunnable;
import androidx.base.PlayerControl;
import androidx.base.PlayerControlWrapper;
import androidx.base.SleepTimerListener;
import androidx.base.SleepTimerManager;
import androidx.base.SleepTimerUi;

import com.github.tvbox.osc.R;

import xyz.doikki.videoplayer.controller.BaseVideoController;

public class PlayerTitleView extends FrameLayout implements ControlComponent, SleepTimerListener {

    public final LinearLayout titleContainer;
    public final TextView titleText;
    public final TextView sourceText;
    public PlayerControlWrapper wrapper;
    public final TextView videoSizeText;
    public final TextView sysTimeText;
    public final TextView sleepDeadlineText;
    /**
     * True while timeRunnable is posted. showTitle checks it so repeated shows do not queue the
     * runnable more than once.
     */
    public boolean timeUpdating;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by showTitle and removed by hideTitle and onDetachedFromWindow.
     */
    public final IndexedRunnable timeRunnable = new IndexedRunnable(this, 11);
    public final MyBatteryView batteryView;

    public PlayerTitleView(Context context) {
        this(context, null, 0);
    }

    public PlayerTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.player_live_title_view, this, true);
        titleContainer = findViewById(R.id.live_title_container);
        findViewById(R.id.live_title_back).setOnClickListener(v -> {
            Activity activity = CommonUtils.findActivity(getContext());
            if (activity == null) return;
            // 如果查询当前是竖屏, 则退出播放器
            // 如果查询当前是横屏, 则退出横屏
            if (wrapper != null && ((PlayerControl) wrapper.player).isFullScreen()) {
                // Portrait is requested before stopFullScreen, so the activity turns back upright
                // as it leaves full screen.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                wrapper.stopFullScreen();
            } else {
                activity.finish();
            }
        });
        titleText = findViewById(R.id.live_title_text);
        sourceText = findViewById(R.id.live_title_source);
        videoSizeText = findViewById(R.id.tv_live_videosize);
        sysTimeText = findViewById(R.id.live_title_sys_time);
        sleepDeadlineText = findViewById(R.id.tv_sleep_deadline);
        batteryView = findViewById(R.id.live_title_battery);
        // Registered here, again on each attach, and removed in onDetachedFromWindow.
        SleepTimerManager.INSTANCE.addListener(this);
        SleepTimerUi.updateSleepDeadline(sleepDeadlineText);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SleepTimerManager.INSTANCE.addListener(this);
        SleepTimerUi.updateSleepDeadline(sleepDeadlineText);
    }

    public void setTitle(String string) {
        titleText.setText(string);
    }

    public void setOnSourceClickListener(View.OnClickListener listener) {
        sourceText.setOnClickListener(listener);
        // The source text is clickable only while a listener is set. Passing null disables it.
        sourceText.setClickable(listener != null);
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
        if (isVisible) {
            if (getVisibility() == View.GONE) {
                // Only a GONE title is shown and only a VISIBLE one is hidden, so repeated calls
                // do not restart the animation or the clock.
                showTitle(anim);
            }
        } else {
            if (getVisibility() == View.VISIBLE) {
                hideTitle(anim);
            }
        }
    }

    @Override
    public void refreshSleepTimer() {
        SleepTimerUi.updateSleepDeadline(sleepDeadlineText);
    }

    @Override
    public void onDetachedFromWindow() {
        SleepTimerManager.INSTANCE.listeners.remove(this);
        super.onDetachedFromWindow();
        // Clearing the flag and any pending runnable lets a later showTitle start the clock again
        // after the view is re-attached.
        timeUpdating = false;
        handler.removeCallbacks(timeRunnable);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        if (isLocked) {
            hideTitle(null);
        } else {
            // Unlocking shows the title only in full screen with controller shown.
            if (wrapper != null && ((PlayerControl) wrapper.player).isFullScreen() && ((BaseVideoController) wrapper.controller).isShowing()) {
                showTitle(null);
            }
        }
    }

    @Override
    public void onPlayerModeChanged(int playerMode) {
        // Mode 11 shows the title when a wrapper is attached and the controller is showing and
        // unlocked. The title text's selected state follows the mode either way.
        if (playerMode == 11) {
            if (wrapper != null) {
                BaseVideoController controller = (BaseVideoController) wrapper.controller;
                if (controller.isShowing() && !controller.isLocked()) {
                    showTitle(null);
                }
            }
            titleText.setSelected(true);
        } else {
            hideTitle(null);
            titleText.setSelected(false);
        }
        // 全面屏适配
        Activity activity = CommonUtils.findActivity(getContext());
        // Cutout padding is applied only when the controller has a cutout. Portrait clears the sides,
        // landscape pads the left and reverse landscape pads the right. For example, a cutout
        // height of 80 in landscape gives left padding 80 and right padding 0. Other requested
        // orientations leave the padding unchanged.
        if (activity != null && wrapper != null && ((BaseVideoController) wrapper.controller).hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = ((BaseVideoController) wrapper.controller).getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                titleContainer.setPadding(0, titleContainer.getPaddingTop(), 0, titleContainer.getPaddingBottom());
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                titleContainer.setPadding(cutoutHeight, titleContainer.getPaddingTop(), 0, titleContainer.getPaddingBottom());
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                titleContainer.setPadding(0, titleContainer.getPaddingTop(), cutoutHeight, titleContainer.getPaddingBottom());
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // States -1, 0, 1, 2, 5 and 8 clear and hide the size text.
        switch (playState) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                if (videoSizeText.length() > 0) {
                    videoSizeText.setText("");
                }
                if (videoSizeText.getVisibility() != View.GONE) {
                    videoSizeText.setVisibility(View.GONE);
                }
                // The title stays up only if a wrapper is attached, it is shown, the player is full
                // screen and it is not locked. Otherwise it is hidden.
                if (wrapper == null || !((BaseVideoController) wrapper.controller).isShowing() || !((PlayerControl) wrapper.player).isFullScreen() || ((BaseVideoController) wrapper.controller).isLocked()) {
                    hideTitle(null);
                }
                break;
            // States 3, 4 and 7 refresh the size only while the title is visible. A hidden title
            // gets its size refreshed by showTitle instead.
            case 3:
            case 4:
            case 7:
                if (getVisibility() == View.VISIBLE) {
                    updateVideoSize();
                }
                break;
        }
    }

    /**
     * Stops the clock even when the title is already GONE, so this is also safe to call just to
     * cancel the runnable.
     */
    public final void hideTitle(Animation anim) {
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
            if (anim != null) startAnimation(anim);
        }
        timeUpdating = false;
        handler.removeCallbacks(timeRunnable);
    }

    public final void showTitle(Animation anim) {
        // The time is written at once so the text is current before the first tick of the
        // runnable.
        sysTimeText.setText(CommonUtils.getCurrentTime());
        updateVideoSize();
        setVisibility(View.VISIBLE);
        if (!timeUpdating) {
            timeUpdating = true;
            handler.post(timeRunnable);
        }
        if (anim != null) startAnimation(anim);
    }

    /**
     * Without a wrapper the size text is left untouched.
     */
    public final void updateVideoSize() {
        if (wrapper != null) {
            int[] size = ((PlayerControl) wrapper.player).getVideoSize();
            // A size of {1920, 1080} becomes "1920 x 1080". A null array, fewer than two entries
            // or a zero or negative dimension clears and hides the text instead.
            if (size != null && size.length >= 2 && size[0] > 0 && size[1] > 0) {
                String sizeStr = size[0] + " x " + size[1];
                // The text is rewritten only when it differs, which avoids an extra relayout on
                // every refresh.
                if (!sizeStr.contentEquals(videoSizeText.getText())) {
                    videoSizeText.setText(sizeStr);
                }
                if (videoSizeText.getVisibility() != View.VISIBLE) {
                    videoSizeText.setVisibility(VISIBLE);
                }
            } else {
                if (videoSizeText.length() > 0) {
                    videoSizeText.setText("");
                }
                if (videoSizeText.getVisibility() != View.GONE) {
                    videoSizeText.setVisibility(View.GONE);
                }
            }
        }
    }
}
