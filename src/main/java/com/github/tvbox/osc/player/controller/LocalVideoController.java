/*
 * Drives the on-screen controls for local video playback: initView looks up the layout's views and
 * attaches numbered listener objects, and the player then calls onPlayStateChanged, setProgress
 * and updateSeekUI to keep them current. State is shared through fields: playerConfig holds the
 * per-video settings that refreshPlayerInfo shows and that applyPlaybackSpeed changes, playState
 * gates buffering and long-press behavior, and listener is cast to PlayCallback, whose owner is a
 * LocalPlayActivity. When state 2 arrives, the controller resets skip tracking, connects the
 * subtitle view to the current player and restores saved audio, video and subtitle tracks.
 * initView must run before any handler that touches views or hideTask, and onDetachedFromWindow
 * undoes its timers and its sleep-timer registration.
 */
package com.github.tvbox.osc.player.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.base.BasePlayer;
import androidx.base.ControllerActionListener;
import androidx.base.ControllerClickListener;
import androidx.base.ControllerLongClickListener;
import androidx.base.ControllerLongPressListener;
import androidx.base.ControllerSeekListener;
import androidx.base.ControllerSubtitlePanelHost;
import androidx.base.ControllerTask;
import androidx.base.DisplayHelper;
import androidx.base.ExoPlayerAdapter;
import androidx.base.HideTimer;
import androidx.base.LocalControllerListener;
import androidx.base.MpvPlayerAdapter;
import androidx.base.PlayCallback;
import androidx.base.PlayInfoUpdater;
import androidx.base.PlayerChoiceCallback;
import androidx.base.PlayerConfigUtils;
import androidx.base.PlayerControl;
import androidx.base.PlayerHelper;
import androidx.base.PlayerUtils;
import androidx.base.SelectDialog;
import androidx.base.SkipTracker;
import androidx.base.SleepTimerListener;
import androidx.base.SleepTimerManager;
import androidx.base.SleepTimerUi;
import androidx.base.SubtitlePanelHost;
import androidx.base.SubtitlePathCache;
import androidx.base.SubtitleTrackStore;
import androidx.base.ToastHelper;
import androidx.base.TrackGroups;
import androidx.base.TrackInfo;
import androidx.base.TrackPicker;
import androidx.base.PlaybackUtils;
import androidx.base.VideoTrackStore;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.subtitle.widget.SimpleSubtitleView;
import com.github.tvbox.osc.ui.activity.LocalPlayActivity;
import com.github.tvbox.osc.ui.widget.MyBatteryView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地视频专用控制器
 */
public class LocalVideoController extends BaseController implements SleepTimerListener {

    // 播放倍速列表
    public static final float[] PLAYBACK_SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f, 2.5f, 3.0f};

    /**
     * Last value passed to onPlayStateChanged, starting at 0. updateLoadSpeedVisibility shows the
     * load speed only for 1 and 6, and onLongPress does nothing while it is 4.
     */
    public int playState = 0;
    /**
     * Per-video settings as JSON. This class reads "pl" (player type, default 2), "sp" (speed),
     * "st" and "et" (start and end trims) and writes "sp". It stays null until setPlayerConfig,
     * and refreshPlayerInfo and showPlayerChooser return early while it is null.
     */
    public JSONObject playerConfig = null;

    public LinearLayout bottomContainer;
    public LinearLayout topLeftContainer;
    public View topRightContainer;

    public TextView infoNameText;

    public TextView netSpeedTopRightText;

    public TextView currentTimeText;
    public TextView totalTimeText;

    public TextView speedText;
    public LinearLayout speedLayout;
    /**
     * Set by onLongPress when a press overrides the speed. Only resetLongPressSpeed clears it, and
     * that is the only place the configured speed is put back, so the flag keeps the restore from
     * running twice.
     */
    public boolean isLongPressSpeed = false;

    public SeekBar seekBar;
    /**
     * While true, setProgress returns at once. That skips the label and seek bar updates and also
     * the skip-to-next check, so the thumb is not moved under the user's drag.
     */
    public boolean userSeeking = false;

    public View progressContainer;
    public ImageView progressIconBack;
    public ImageView progressIcon;
    public TextView progressText;

    // 底部控制按钮
    public ImageView prevButton;
    public ImageView nextButton;
    public TextView scaleText;
    public TextView playSpeedText;
    public TextView playerText;
    public TextView externalHintView;
    public TextView decodeText;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView resetTimeText;

    // 顶部信息
    public TextView sysTimeText;
    public TextView loadNetSpeedText;
    public TextView videoSizeText;

    // 字幕相关
    public SimpleSubtitleView subtitleView;
    public TextView subtitleSelect;
    public TextView audioTrackSelect;
    public TextView videoTrackSelect;
    /**
     * Holds the user's choice from setSubtitleVisible. The automatic embedded-subtitle selection
     * in onPlayStateChanged makes the subtitle view visible only when this is false, so a hidden
     * choice survives a change of video.
     */
    public boolean subtitleHidden = false;

    public TextView orientationText;
    public ImageView playStatusIcon;

    // 睡眠定时与电量
    public ImageView sleepTimerIcon;
    public TextView sleepDeadlineText;
    public MyBatteryView batteryView;

    // 本地视频当前正在使用的播放器是否为用户切换的外部播放器
    public boolean isExternalPlayer = false;

    // 用户是否手动指定了播放器（用于显示入口文案）
    public boolean playerChosenManually = false;
    // 用户手动选择的播放器索引
    public int selectedPlayerIndex = -1;
    // 外部播放器显示名称
    public String externalPlayerName;

    /**
     * Posted on speedLayout 1000 ms after each long press. It is removed before each new post and
     * again in resetLongPressSpeed, so at most one copy is ever pending.
     */
    public final ControllerTask speedResetTask = new ControllerTask(this, 0);

    /**
     * Created in initView. applyPlaybackSpeed, showPlayerChooser and onSingleTapConfirmed call
     * restart() on it and hideControls calls cancel(). applyPlaybackSpeed and hideControls do not
     * check for null, so they must not run before initView.
     */
    public HideTimer hideTask;

    // 片头片尾跳过逻辑
    public final SkipTracker skipTracker = new SkipTracker();

    // 顶部统计信息更新器
    public PlayInfoUpdater infoUpdater;
    /**
     * Created on first use by getSubtitlePanelHost and reused afterwards.
     */
    public ControllerSubtitlePanelHost subtitlePanelHost;

    /**
     * Sets the base class's controllerCallback. listener stays null until setListener, yet several
     * paths cast it without a null check.
     */
    public LocalVideoController(Context context) {
        super(context);
        controllerCallback = new PlayCallback(this, 12);
    }

    /**
     * Every use casts this to PlayCallback. The state -1 and state 2 paths, onDoubleTap and
     * refreshPlayerInfo also read its owner as a LocalPlayActivity, so the object given to
     * setListener must satisfy both casts.
     */
    public LocalControllerListener listener;


    @Override
    public int getLayoutId() {
        // The layout carries entries this controller does not use; initView and refreshPlayerInfo
        // hide picture-in-picture, cast, setting and danmu.
        return R.layout.player_vod_control_view;
    }


    /**
     * Lazy single instance: the first call builds the host around this controller and later calls
     * return the same object.
     */
    public SubtitlePanelHost getSubtitlePanelHost() {
        if (subtitlePanelHost == null) {
            subtitlePanelHost = new ControllerSubtitlePanelHost(this);
        }
        return subtitlePanelHost;
    }


    @Override
    public final void initView() {
        // The base setup runs first. Everything after it looks views up in the inflated layout,
        // and the fields it assigns are what every other method relies on.
        super.initView();

        // Picture-in-picture, cast and the setting entry are hidden, while the top-right
        // device-info block that holds the battery view is shown.
        findViewById(R.id.pip).setVisibility(GONE);
        findViewById(R.id.cast).setVisibility(GONE);
        batteryView = findViewById(R.id.battery);
        findViewById(R.id.container_top_right_device_info).setVisibility(View.VISIBLE);
        findViewById(R.id.setting).setVisibility(GONE);
        sleepTimerIcon = findViewById(R.id.sleep_timer);
        sleepDeadlineText = findViewById(R.id.tv_sleep_deadline);
        if (sleepTimerIcon != null) {
            sleepTimerIcon.setVisibility(View.VISIBLE);
            SleepTimerUi.setupIcon(sleepTimerIcon);
        }
        // Registers this controller for sleep-timer callbacks. onDetachedFromWindow removes it
        // from the manager's listener list, so the two calls must stay paired or a detached
        // controller would keep receiving onSleepTimerFinish.
        SleepTimerManager.INSTANCE.addListener(this);

        currentTimeText = findViewById(R.id.curr_time);
        speedText = findViewById(R.id.tv_speed);
        speedLayout = findViewById(R.id.ll_speed);
        totalTimeText = findViewById(R.id.total_time);
        infoNameText = findViewById(R.id.tv_info_name1);
        netSpeedTopRightText = findViewById(R.id.tv_play_load_net_speed_right_top);
        seekBar = findViewById(R.id.seekBar);
        progressContainer = findViewById(R.id.tv_progress_container);
        progressIconBack = findViewById(R.id.tv_progress_icon_back);
        progressIcon = findViewById(R.id.tv_progress_icon);
        progressText = findViewById(R.id.tv_progress_text);
        bottomContainer = findViewById(R.id.bottom_container);
        topLeftContainer = findViewById(R.id.tv_top_l_container);
        topRightContainer = findViewById(R.id.tv_top_r_container);

        // 底部控制按钮
        nextButton = findViewById(R.id.play_next);
        prevButton = findViewById(R.id.play_pre);
        scaleText = findViewById(R.id.play_scale);
        playSpeedText = findViewById(R.id.play_speed);
        playerText = findViewById(R.id.play_player);
        externalHintView = findViewById(R.id.play_external_hint);
        if (externalHintView != null) {
            // The hint view exists only in some layouts, so it is wired only when found.
            // refreshPlayerInfo decides whether it is shown.
            externalHintView.setOnClickListener(new ControllerClickListener(this, 1));
        }
        decodeText = findViewById(R.id.play_decode);
        startTimeText = findViewById(R.id.play_time_start);
        endTimeText = findViewById(R.id.play_time_end);
        resetTimeText = findViewById(R.id.play_time_reset);

        sysTimeText = findViewById(R.id.tv_sys_time);
        loadNetSpeedText = findViewById(R.id.tv_play_load_net_speed);
        videoSizeText = findViewById(R.id.tv_videosize);

        // 字幕相关
        subtitleView = findViewById(R.id.subtitle_view);
        subtitleSelect = findViewById(R.id.zimu_select);
        audioTrackSelect = findViewById(R.id.audio_track_select);
        videoTrackSelect = findViewById(R.id.video_track_select);

        orientationText = findViewById(R.id.landscape_portrait);
        playStatusIcon = findViewById(R.id.play_status);

        // 应用字幕字号（按设备类型适配）
        {
            // Uses the base-class activity field. applySubtitleStyle computes the size again from
            // getContext and falls back to a stored value when the context is not an Activity.
            int fontSize = PlayerUtils.getSubtitleTextSize(activity);
            subtitleView.setTextSize(fontSize);
        }

        // prev and next are shown without a null check because the rest of the class uses them
        // directly. The subtitle and track buttons are optional in the layout and are checked
        // first.
        prevButton.setVisibility(VISIBLE);
        nextButton.setVisibility(VISIBLE);
        if (subtitleSelect != null) {
            subtitleSelect.setVisibility(VISIBLE);
        }
        if (audioTrackSelect != null) {
            audioTrackSelect.setVisibility(VISIBLE);
        }
        if (videoTrackSelect != null) {
            videoTrackSelect.setVisibility(VISIBLE);
        }

        // 本地视频不支持弹幕
        View danmuView = findViewById(R.id.danmu);
        if (danmuView != null) {
            danmuView.setVisibility(GONE);
        }

        View settingContainer = findViewById(R.id.container_playing_setting);
        if (settingContainer != null) {
            settingContainer.setVisibility(VISIBLE);
        }

        // The timer is built with 4000 and a controller task. onSingleTapConfirmed restarts it
        // after showing the controls, and hideControls cancels it before hiding them.
        hideTask = new HideTimer(4000,
                new ControllerTask(this, 1));

        // 顶部统计信息更新器
        infoUpdater = new PlayInfoUpdater(sysTimeText, netSpeedTopRightText, loadNetSpeedText, videoSizeText);

        // Not null-checked, unlike danmu: the layout must contain choose_series or initView throws
        // here.
        View chooseSeries = findViewById(R.id.choose_series);
        chooseSeries.setVisibility(VISIBLE);
        chooseSeries.setOnClickListener(new ControllerActionListener(this, 7));

        // Seek bar changes go to a listener built with code 2. setProgress stops writing progress
        // while userSeeking is true.
        seekBar.setOnSeekBarChangeListener(new ControllerSeekListener(this, 2));

        findViewById(R.id.iv_play_back).setOnClickListener(new ControllerClickListener(this, 2));

        findViewById(R.id.play_retry).setOnClickListener(new ControllerActionListener(this, 8));

        findViewById(R.id.play_refresh).setOnClickListener(new ControllerActionListener(this, 9));
        playStatusIcon.setOnClickListener(new ControllerActionListener(this, 10));
        nextButton.setOnClickListener(new ControllerActionListener(this, 11));
        prevButton.setOnClickListener(new ControllerActionListener(this, 12));
        findViewById(R.id.iv_fullscreen).setOnClickListener(new ControllerActionListener(this, 13));
        scaleText.setOnClickListener(new ControllerActionListener(this, 0));

        // The player label has both a click and a long-click handler. showPlayerChooser is the
        // chooser that refreshPlayerInfo's label describes.
        playerText.setOnClickListener(new ControllerClickListener(this, 3));
        playerText.setOnLongClickListener(new ControllerLongClickListener(this, 0));
        decodeText.setOnClickListener(new ControllerActionListener(this, 1));
        resetTimeText.setOnClickListener(new ControllerActionListener(this, 2));

        // 片头时间调整
        startTimeText.setOnClickListener(new ControllerActionListener(this, 3));
        startTimeText.setOnLongClickListener(new ControllerLongPressListener(this, 0));

        // 片尾时间调整
        endTimeText.setOnClickListener(new ControllerActionListener(this, 4));
        endTimeText.setOnLongClickListener(new ControllerLongPressListener(this, 1));

        // 字幕按钮
        if (subtitleSelect != null) {
            subtitleSelect.setOnClickListener(new ControllerActionListener(this, 5));
            subtitleSelect.setOnLongClickListener(new ControllerLongPressListener(this, 2));
        }

        // 音轨按钮
        if (audioTrackSelect != null) {
            audioTrackSelect.setOnClickListener(new ControllerClickListener(this, 4));
        }

        // 视频轨道按钮
        if (videoTrackSelect != null) {
            videoTrackSelect.setOnClickListener(new ControllerClickListener(this, 5));
        }

        orientationText.setOnClickListener(new ControllerActionListener(this, 6));

        playSpeedText.setOnClickListener(new ControllerClickListener(this, 6));
        playSpeedText.setOnLongClickListener(new ControllerLongClickListener(this, 1));

        // Default focus chain: moving left from next lands on the start-trim button. The state 2
        // handler sends it to the subtitle button instead when the trim buttons are hidden.
        nextButton.setNextFocusLeftId(R.id.play_time_start);

        // Run last, once orientationText has been found, so the label is correct before the first
        // state change.
        updateOrientationLabel();
    }

    /**
     * The order matters. The hide timer is pushed back, "sp" is written into playerConfig, and
     * refreshPlayerInfo redraws the speed label from that config, so 1.5 shows as "x1.5". The
     * listener then persists the config, and only then is the player's speed changed. A later
     * resetLongPressSpeed restores this stored value.
     */
    public final void applyPlaybackSpeed(float speed) {
        hideTask.restart();
        PlayerConfigUtils.put(playerConfig, "sp", speed);
        refreshPlayerInfo();
        if (listener != null) {
            ((PlayCallback) listener).saveConfig();
        }
        if (controlWrapper != null) {
            controlWrapper.setSpeed(speed);
        }
    }

    /**
     * The label follows DisplayHelper.isLandscape at the moment of the call. It is refreshed in
     * initView and on state 3 only.
     */
    public final void updateOrientationLabel() {
        if (orientationText == null) return;
        orientationText.setVisibility(VISIBLE);
        orientationText.setText(DisplayHelper.isLandscape() ? "横屏" : "竖屏");
    }

    /**
     * Records the choice in subtitleHidden before toggling the view, so later automatic subtitle
     * selection honors it. It then shows a toast and hides the controls.
     */
    public final void setSubtitleVisible(boolean visible) {
        if (subtitleView == null) return;
        subtitleHidden = !visible;
        if (visible) {
            subtitleView.setVisibility(VISIBLE);
            ToastHelper.show(0, "字幕已开启");
        } else {
            subtitleView.setVisibility(GONE);
            ToastHelper.show(0, "字幕已关闭");
        }
        hideControls();
    }

    // 仅在缓冲状态且拖动进度提示未显示时展示加载网速
    public final void updateLoadSpeedVisibility() {
        // Either view may be absent from the layout, in which case nothing changes.
        if (loadNetSpeedText == null || progressContainer == null) {
            return;
        }
        // Example: playState 6 with the drag-progress hint hidden shows the speed text; the same
        // state with the hint visible hides it; playState 3 hides it whatever the hint shows.
        boolean bufferingState = (playState == 1) || (playState == 6);
        boolean progressVisible = (progressContainer.getVisibility() == VISIBLE);
        loadNetSpeedText.setVisibility(!bufferingState || progressVisible ? GONE : VISIBLE);
    }


    @Override
    public final void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        this.playState = playState;

        // 根据播放状态控制统计面板更新
        if (infoUpdater != null) {
            // States 0, -1 and 5 stop the stats loop. Any other state binds the current
            // controlWrapper, and a missing wrapper also stops the loop.
            if (playState == 0 || playState == -1 || playState == 5) {
                // 空闲、出错或播放完成：停止统计更新
                infoUpdater.stop();
            } else {
                // 其他状态：绑定播放器并启动统计更新
                if (controlWrapper != null) {
                    infoUpdater.player = controlWrapper;
                    // running is set before the update task is posted. Repeated non-stopping
                    // states therefore re-bind the player but never post a second copy of the
                    // loop.
                    if (!infoUpdater.running) {
                        infoUpdater.running = true;
                        infoUpdater.anchorView.post(infoUpdater.updateTask);
                    }
                } else {
                    // 播放器未初始化，停止统计更新
                    infoUpdater.stop();
                }
            }
        }

        // Recomputed on every change because its result depends on the new playState.
        updateLoadSpeedVisibility();
        switch (playState) {
            // State 3 starts progress updates and shows the pause icon. It also refreshes the
            // orientation label, which may have changed while loading.
            case 3:
                updateOrientationLabel();
                startProgress();
                playStatusIcon.setImageResource(R.drawable.ic_pause);
                break;
            // State 4 shows the play icon, while state 6 keeps the pause icon.
            case 4:
                playStatusIcon.setImageResource(R.drawable.ic_play);
                break;
            case 6:
                playStatusIcon.setImageResource(R.drawable.ic_pause);
                break;
            case -1: {
                // 播放出错：尝试下一集
                PlayCallback callback = (PlayCallback) listener;
                ToastHelper.show(0, "播放出错，尝试下一集");
                LocalPlayActivity playActivity = (LocalPlayActivity) callback.owner;
                // The search starts after the current item. A negative result means nothing
                // playable is left. playCurrent takes no index, so currentIndex is set first.
                int nextIndex = playActivity.findPlayableIndex(playActivity.currentIndex + 1);
                if (nextIndex >= 0) {
                    playActivity.currentIndex = nextIndex;
                    playActivity.playCurrent();
                } else {
                    ToastHelper.show(0, "无法继续播放");
                }
                break;
            }
            // On state 5 control passes to the listener's playNext with true. The stats loop was
            // already stopped above for this state.
            case 5:
                ((PlayCallback) listener).playNext(true);
                break;
            case 2:
                // The duration comes from the player. Zero hides the speed and trim buttons, and
                // focus is re-routed so that moving left from next does not land on a hidden view.
                if (controlWrapper != null && ((PlayerControl) controlWrapper.player).getDuration() == 0L) {
                    playSpeedText.setVisibility(GONE);
                    startTimeText.setVisibility(GONE);
                    endTimeText.setVisibility(GONE);
                    // 无时长时隐藏倍速和片头片尾，左移焦点跳到字幕按钮
                    nextButton.setNextFocusLeftId(R.id.zimu_select);
                } else {
                    playSpeedText.setVisibility(VISIBLE);
                    startTimeText.setVisibility(VISIBLE);
                    endTimeText.setVisibility(VISIBLE);
                    nextButton.setNextFocusLeftId(R.id.play_time_start);
                }
                // 刷新播放器信息
                refreshPlayerInfo();

                // 重置片头片尾跳过状态
                LocalPlayActivity activity = (LocalPlayActivity) ((PlayCallback) listener).owner;
                // The controller is read back through the activity, so the reset below acts on
                // whatever instance the activity holds. Removing message 1004 before the delayed
                // send keeps only one pending.
                LocalVideoController controller = activity.controller;
                if (controller != null) {
                    // freshStart and lastPosition -1 reset the skip tracker for the new video
                    // before setProgress next consults it.
                    controller.skipTracker.freshStart = true;
                    controller.skipTracker.lastPosition = -1L;
                    controller.handler.removeMessages(1004);
                    controller.handler.sendEmptyMessageDelayed(1004, 100L);
                }

                // 自动启用独立字幕或嵌入字幕
                if (activity.controller != null && activity.controller.subtitleView != null) {
                    MyVideoView videoView = activity.videoView;
                    if (videoView != null) {
                        BasePlayer mediaPlayer = videoView.getMediaPlayer();
                        SimpleSubtitleView subtitleView = activity.controller.subtitleView;
                        // 重置旧视频的字幕状态
                        subtitleView.hasEmbeddedSubtitle = false;
                        subtitleView.embeddedSubtitleActive = false;

                        // 获取当前轨道信息（供后续音轨/字幕轨道检测使用）
                        TrackGroups currentTracks = null;
                        // Only the Exo and mpv adapters expose tracks. With any other player,
                        // currentTracks stays null, which skips audio and video restore and
                        // embedded subtitle selection below.
                        if (mediaPlayer instanceof ExoPlayerAdapter) {
                            currentTracks = ((ExoPlayerAdapter) mediaPlayer).getTracks();
                        } else if (mediaPlayer instanceof MpvPlayerAdapter) {
                            currentTracks = ((MpvPlayerAdapter) mediaPlayer).getTracks();
                        }

                        // 检查是否有内嵌字幕轨道
                        if (currentTracks != null && !((ArrayList<?>) currentTracks.subtitleTracks).isEmpty()) {
                            activity.controller.subtitleView.hasEmbeddedSubtitle = true;
                        }

                        // 设置字幕视图参数
                        activity.controller.subtitleView.reset();
                        subtitleView.mediaPlayer = mediaPlayer;
                        // 注意：本地视频 exoOverride=false
                        subtitleView.exoOverride = false;

                        // 非 Exo 播放器关闭原生渲染
                        if (!(mediaPlayer instanceof ExoPlayerAdapter)) {
                            subtitleView.nativeRender = false;
                        }

                        // 更新适配层引用为实际播放器（Exo/Mpv）
                        subtitleView.adapter.player = mediaPlayer;

                        subtitleView.refreshRenderMode();

                        // 设置字幕缓存Key
                        String sk = PlaybackUtils.j(activity.progressKey);
                        activity.controller.subtitleView.setPlaySubtitleCacheKey(sk);
                        // 恢复字幕大小、延迟、样式
                        try {
                            // Errors while applying the style are swallowed, so track restoration
                            // and subtitle loading still run.
                            activity.controller.applySubtitleStyle();
                        } catch (Throwable ignored) {
                        }

                        // 恢复当前音轨
                        if (currentTracks != null && activity.videoView != null) {
                            // A choice is made only when there are at least two audio tracks. The
                            // saved track wins, TrackPicker is the fallback, and nothing is
                            // switched if the target is already selected. Exo switches by
                            // TrackInfo and mpv by track id; errors are only logged.
                            ArrayList<TrackInfo> audioTracks = currentTracks.audioTracks;
                            if (audioTracks != null && audioTracks.size() > 1) {
                                BasePlayer mp = activity.videoView.getMediaPlayer();
                                if (mp != null) {
                                    try {
                                        TrackInfo targetAudio = activity.findSavedTrack(audioTracks, mp);
                                        if (targetAudio == null) {
                                            // 无保存记录时自动挑选音轨
                                            targetAudio = TrackPicker.pickAudioTrack(audioTracks);
                                        }
                                        if (targetAudio != null && !targetAudio.selected) {
                                            if (mp instanceof ExoPlayerAdapter) {
                                                ((ExoPlayerAdapter) mp).selectTrack(targetAudio);
                                            } else if (mp instanceof MpvPlayerAdapter) {
                                                ((MpvPlayerAdapter) mp).selectAudioTrack(targetAudio.id);
                                            }
                                        }
                                    } catch (Exception e) {
                                        PlayerUtils.logError("restoreAudioTrack", e);
                                    }
                                }
                            }
                        }

                        // 恢复视频轨道
                        if (currentTracks != null && activity.videoView != null) {
                            ArrayList<TrackInfo> videoSizes = currentTracks.videoTracks;
                            if (videoSizes != null && videoSizes.size() > 1) {
                                BasePlayer mp = activity.videoView.getMediaPlayer();
                                if (mp != null) {
                                    try {
                                        if (mp instanceof ExoPlayerAdapter) {
                                            // The Exo record holds {groupIndex, trackIndex, id},
                                            // and all three must match. Example: saved {0, 2, 5}
                                            // matches only the track with group 0, index 2 and id
                                            // 5. If the file's tracks no longer line up, nothing
                                            // is selected and the player keeps its default.
                                            int[] targetSize = VideoTrackStore.getExoSelection(activity.progressKey);
                                            if (targetSize != null) {
                                                TrackInfo targetVideo = null;
                                                for (TrackInfo track : videoSizes) {
                                                    if (track.groupIndex == targetSize[0]
                                                            && track.trackIndex == targetSize[1]
                                                            && track.id == targetSize[2]) {
                                                        targetVideo = track;
                                                        break;
                                                    }
                                                }
                                                if (targetVideo != null && !targetVideo.selected) {
                                                    ((ExoPlayerAdapter) mp).selectTrack(targetVideo);
                                                }
                                            }
                                        } else if (mp instanceof MpvPlayerAdapter) {
                                            // mpv records live in VideoTrackStore prefs under
                                            // progressKey plus "_mpv_track". A null or empty key,
                                            // or a missing entry, gives -1, which skips
                                            // restoration.
                                            String videoKey = activity.progressKey;
                                            int targetIndex = -1;
                                            if (videoKey != null && videoKey.length() > 0) {
                                                targetIndex = VideoTrackStore.prefs().getInt(videoKey.concat("_mpv_track"), -1);
                                            }
                                            if (targetIndex >= 0) {
                                                TrackInfo targetVideo = null;
                                                for (TrackInfo track : videoSizes) {
                                                    if (track.id == targetIndex) {
                                                        targetVideo = track;
                                                        break;
                                                    }
                                                }
                                                // targetIndex equals the matched track's id, so
                                                // selecting by it picks the same track that was
                                                // found.
                                                if (targetVideo != null && !targetVideo.selected) {
                                                    ((MpvPlayerAdapter) mp)
                                                            .selectVideoTrack(targetIndex);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        PlayerUtils.logError("restoreVideoTrack", e);
                                    }
                                }
                            }
                        }
                        // 加载字幕优先级：缓存的字幕路径 > 指定字幕文件 > 内嵌字幕轨道
                        String cacheKey = TextUtils.isEmpty(sk) ? null : PlayerHelper.getSubtitleCacheKey(sk);
                        String subtitlePath2 = null;
                        if (cacheKey != null) {
                            Object cachedPath = SubtitlePathCache.get(cacheKey);
                            if (cachedPath instanceof String) {
                                subtitlePath2 = (String) cachedPath;
                            }
                        }

                        if (!TextUtils.isEmpty(subtitlePath2) && PlayerUtils.fileExists(subtitlePath2)) {
                            activity.loadSubtitle(subtitlePath2, false);
                        } else {
                            // 缓存的字幕文件已失效，清除缓存
                            if (!TextUtils.isEmpty(subtitlePath2) && cacheKey != null) {
                                SubtitlePathCache.put("", cacheKey);
                            }

                            if (!TextUtils.isEmpty(activity.subtitlePath) && PlayerUtils.fileExists(activity.subtitlePath)) {
                                activity.loadSubtitle(activity.subtitlePath, false);
                            } else if (activity.controller != null
                                    && activity.controller.subtitleView.hasEmbeddedSubtitle
                                    && currentTracks != null) {
                                // Reached only when hasEmbeddedSubtitle was set above, which
                                // requires a non-empty track list.
                                ArrayList<TrackInfo> subtitleTracks = currentTracks.subtitleTracks;
                                if (!subtitleTracks.isEmpty()) {
                                    // 自动选择内嵌字幕
                                    TrackInfo targetSubtitle = null;
                                    if (!subtitleTracks.isEmpty()) {
                                        // displayTracks drops image-format subtitles. It is used
                                        // only in the language fallback, which prefers text
                                        // tracks.
                                        List<TrackInfo> displayTracks = new ArrayList<>();
                                        for (TrackInfo track : subtitleTracks) {
                                            if (!PlayerUtils.isImageFormat(track.format)) {
                                                displayTracks.add(track);
                                            }
                                        }

                                        // 首先尝试恢复已选择的字幕轨道（mpv 用保存的轨道 id 匹配，exo 用保存的索引匹配）
                                        if (activity.videoView != null) {
                                            BasePlayer mp = activity.videoView
                                                    .getMediaPlayer();
                                            // Exo matches the saved {groupIndex, trackIndex, id}
                                            // triple from SubtitleTrackStore. mpv matches a saved
                                            // id stored under progressKey plus "_mpv_track", where
                                            // -1 means nothing saved.
                                            if (mp instanceof ExoPlayerAdapter) {
                                                // Exo：用上次保存的轨道位置在当前轨道列表中匹配
                                                int[] savedSelection = SubtitleTrackStore
                                                        .getExoSelection(activity.progressKey);
                                                if (savedSelection != null) {
                                                    for (TrackInfo track : subtitleTracks) {
                                                        if (track.groupIndex == savedSelection[0]
                                                                && track.trackIndex == savedSelection[1]
                                                                && track.id == savedSelection[2]) {
                                                            targetSubtitle = track;
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else if (mp instanceof MpvPlayerAdapter) {
                                                String subtitleKey = activity.progressKey;
                                                int savedTrackId = -1;
                                                if (subtitleKey != null && subtitleKey.length() > 0) {
                                                    savedTrackId = SubtitleTrackStore.prefs().getInt(subtitleKey.concat("_mpv_track"), -1);
                                                }
                                                if (savedTrackId >= 0) {
                                                    for (TrackInfo track : subtitleTracks) {
                                                        if (track.id == savedTrackId) {
                                                            targetSubtitle = track;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // 如果没有恢复的字幕轨道，则尝试智能预选轨道
                                        if (targetSubtitle == null) {
                                            targetSubtitle = TrackPicker.pickSubtitleTrack(subtitleTracks);
                                            if (targetSubtitle == null) {
                                                // 回退：优先选显示轨道中的首选语言，其次第一个显示轨道，
                                                // 再次全部轨道中的首选语言，否则第一轨道
                                                for (TrackInfo track : displayTracks) {
                                                    if (PlayerUtils.isPreferredLanguage(track.language, track.label)) {
                                                        targetSubtitle = track;
                                                        break;
                                                    }
                                                }
                                                if (targetSubtitle == null) {
                                                    if (!displayTracks.isEmpty()) {
                                                        targetSubtitle = displayTracks.get(0);
                                                    } else {
                                                        for (TrackInfo track : subtitleTracks) {
                                                            if (PlayerUtils.isPreferredLanguage(track.language, track.label)) {
                                                                targetSubtitle = track;
                                                                break;
                                                            }
                                                        }
                                                        // Reached only when every track is image-format and
                                                        // none is in the preferred language; the first track
                                                        // is then used.
                                                        if (targetSubtitle == null) {
                                                            targetSubtitle = subtitleTracks.get(0);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // A chosen track is activated per player. Exo selects it and
                                    // marks native rendering active, and mpv selects it by id and
                                    // sets embeddedSubtitleActive. The view is then shown unless
                                    // the user hid subtitles.
                                    if (targetSubtitle != null) {
                                        if (activity.videoView != null && activity.controller != null) {
                                            BasePlayer mp = activity.videoView
                                                    .getMediaPlayer();
                                            if (mp instanceof ExoPlayerAdapter) {
                                                ((ExoPlayerAdapter) mp).selectTrack(targetSubtitle);
                                                // 选中内嵌轨道后，标记为 exo native 渲染
                                                activity
                                                        .controller
                                                        .subtitleView.setExoNativeActive(true);
                                            } else if (mp instanceof MpvPlayerAdapter) {
                                                ((MpvPlayerAdapter) mp)
                                                        .selectSubtitleTrack(targetSubtitle.id);
                                                // 标记 mpv 内嵌字幕已启用
                                                activity
                                                        .controller.subtitleView.embeddedSubtitleActive = true;
                                            }
                                        }
                                        if (activity.controller != null && !activity.controller.subtitleHidden) {
                                            activity
                                                    .controller
                                                    .subtitleView
                                                    .setVisibility(VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void setProgress(int duration, int position) {
        if (userSeeking) {
            return;
        }

        // The skip tracker decides from the config's trims and the position. If it triggers
        // playNext, the rest of the method still runs for this position.
        if (skipTracker.shouldSkipToNext(playerConfig, duration, position)) {
            ((PlayCallback) listener).playNext(true);
        }

        currentTimeText.setText(PlayerUtils.formatTime(position));
        totalTimeText.setText(PlayerUtils.formatTime(duration));

        if (isLongPressSpeed) {
            "当前获取时间:".concat(PlayerUtils.formatTime(duration));
        }

        // A zero or negative duration disables the bar, which also keeps the ratio below from
        // dividing by zero.
        if (duration > 0) {
            seekBar.setEnabled(true);
            // Position is scaled to the bar's range. Example: position 30000 of 120000 with a max
            // of 1000 gives 250.
            int newPosition = (int) ((double) position * 1.0 / (double) duration * (double) seekBar.getMax());
            seekBar.setProgress(newPosition);
        } else {
            seekBar.setEnabled(false);
        }

        // controlWrapper is used without a null check here, so progress updates must come only
        // while a player is attached.
        int percent = ((PlayerControl) controlWrapper.player).getBufferedPercentage();
        // At 95 percent or more the secondary bar is filled to its max. Below that it is the
        // percent times ten, so 50 gives 500.
        if (percent >= 95) {
            seekBar.setSecondaryProgress(seekBar.getMax());
        } else {
            seekBar.setSecondaryProgress(percent * 10);
        }

    }

    @Override
    public final void updateSeekUI(int oldPosition, int newPosition, int duration) {
        if (newPosition > oldPosition) {
            progressIconBack.setVisibility(INVISIBLE);
            progressIcon.setVisibility(VISIBLE);
        } else {
            progressIconBack.setVisibility(VISIBLE);
            progressIcon.setVisibility(INVISIBLE);
        }

        progressText.setText(PlayerUtils.formatTime(newPosition) + " / " + PlayerUtils.formatTime(duration));
        this.handler.sendEmptyMessage(1000);
        this.handler.removeMessages(1001);
        this.handler.sendEmptyMessageDelayed(1001, 1000L);
    }

    @Override
    public final void onSleepTimerUpdate() {
        SleepTimerUi.refreshIcon(this.getContext(), sleepTimerIcon);
        SleepTimerUi.refreshDeadline(sleepDeadlineText);
    }

    @Override
    public final void onSleepTimerFinish() {
        if (controlWrapper != null && isInPlaybackState() && ((PlayerControl) controlWrapper.player).isPlaying()) {
            controlWrapper.pause();
        }
    }

    @Override
    public final boolean onBackPressed() {
        if (bottomContainer.getVisibility() == VISIBLE) {
            hideControls();
            return true;
        }

        return false;
    }

    /**
     * The hide path cancels the timer, drops any pending 1002 and sends 1003. The show path in
     * onSingleTapConfirmed does the mirror image, so whichever call comes last decides the
     * outcome.
     */
    public final void hideControls() {
        hideTask.cancel();
        this.handler.removeMessages(1002);
        this.handler.sendEmptyMessage(1003);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (infoUpdater != null) {
            infoUpdater.stop();
        }
        resetLongPressSpeed();
        handler.removeCallbacksAndMessages(null);
        if (hideTask != null) {
            Handler mainHandler = hideTask.handler;
            mainHandler.removeCallbacks(hideTask.hideAction);
            mainHandler.removeCallbacks(hideTask.countdownAction);
        }
        SleepTimerManager.INSTANCE.listeners.remove(this);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetLongPressSpeed();
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        if (bottomContainer.getVisibility() == VISIBLE) {
            hideControls();
        } else {
            this.handler.removeMessages(1003);
            this.handler.sendEmptyMessage(1002);
            hideTask.restart();
        }

        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        if (playState != 4) {
            isLongPressSpeed = true;
            float mSpeed = Hawk.get("video_speed", 2.0f);
            controlWrapper.setSpeed(mSpeed);

            if (speedLayout != null) {
                speedLayout.removeCallbacks(speedResetTask);
                speedLayout.setVisibility(VISIBLE);
                speedText.setText(mSpeed + "x");
                speedLayout.postDelayed(speedResetTask, 1000L);
            }
        }
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        if (!locked && isInPlaybackState()) {
            if (listener != null) {
                LocalPlayActivity.switchOrientation((LocalPlayActivity) ((PlayCallback) listener).owner,
                        !DisplayHelper.isLandscape());
            }
        }
        return true;
    }

    public final void resetLongPressSpeed() {
        // Guarded by isLongPressSpeed, so calling it again or without a prior press does nothing.
        // Errors while restoring the config speed are swallowed, because this also runs during
        // detach.
        if (isLongPressSpeed) {
            isLongPressSpeed = false;

            if (speedLayout != null) {
                speedLayout.removeCallbacks(speedResetTask);
                speedLayout.setVisibility(GONE);
            }
            if (controlWrapper != null) {
                try {
                    controlWrapper.setSpeed(PlayerConfigUtils.getSpeed(playerConfig));
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public void setPlayerConfig(JSONObject playerConfig) {
        // A new config clears any manual player choice and hides the jump hint before the labels
        // are redrawn.
        this.playerConfig = playerConfig;
        this.playerChosenManually = false;
        this.selectedPlayerIndex = -1;
        if (externalHintView != null) {
            externalHintView.setVisibility(GONE);
        }
        refreshPlayerInfo();
    }

    public void setTitle(String title) {
        // An empty or null title clears and hides the name view instead of showing blank space.
        if (infoNameText == null) return;
        if (TextUtils.isEmpty(title)) {
            infoNameText.setText("");
            infoNameText.setVisibility(GONE);
        } else {
            infoNameText.setText(title);
            infoNameText.setVisibility(VISIBLE);
        }
    }

    public void setListener(LocalControllerListener listener) {
        // See the listener field for the casts callers depend on.
        this.listener = listener;
    }

    public final void refreshPlayerInfo() {
        // Redraws every label from playerConfig and the player choice. Example: "pl" 12 always
        // hides the decode button because the type is not below 10, while "pl" 2 shows it only if
        // its real type is 2 or 3.
        if (playerConfig == null) return;
        int playerType = playerConfig.optInt("pl", 2);
        int realPlayerType = PlayerHelper.getRealPlayerType(playerType);
        boolean showDecodeBtn = playerType < 10 && (realPlayerType == 2 || realPlayerType == 3);
        // Label precedence: a manual choice first (index -1 reads as the other external option),
        // then a named external player, then the real player type's name.
        if (playerChosenManually) {
            // 用户手动选择了播放器：显示播放器名称 + 引导
            playerText.setText(selectedPlayerIndex < 0 ? "其他外部播放器" : PlayerHelper.getPlayerName(selectedPlayerIndex));
            if (externalHintView != null) {
                externalHintView.setText("点此跳转");
                externalHintView.setVisibility(VISIBLE);
            }
        } else if (isExternalPlayer) {
            // 使用外部播放器：显示外部播放器名称，隐藏引导提示
            if (playerText != null && !TextUtils.isEmpty(externalPlayerName)) {
                playerText.setText(externalPlayerName);
            }
            if (externalHintView != null) {
                externalHintView.setVisibility(GONE);
            }
        } else {
            playerText.setText(PlayerHelper.getPlayerName(realPlayerType));
            if (externalHintView != null) {
                externalHintView.setVisibility(GONE);
            }
        }
        scaleText.setText(PlayerHelper.getScaleName(PlayerConfigUtils.getScale(playerConfig)));
        boolean hardDecoding = true;
        if (listener != null) {
            LocalPlayActivity lpa = (LocalPlayActivity) ((PlayCallback) listener).owner;
            if (lpa.videoView != null) {
                // Decode mode defaults to hardware when there is no listener or video view yet.
                hardDecoding = lpa.videoView.isHardDecode();
            }
        }
        decodeText.setText(hardDecoding ? "硬解码" : "软解码");
        // 外部播放器不支持解码方式、字幕、音轨切换，统一隐藏这些按钮
        decodeText.setVisibility((isExternalPlayer || !showDecodeBtn) ? GONE : VISIBLE);
        // The speed label is "x" followed by the configured speed, for example "x1.25".
        playSpeedText.setText("x" + PlayerConfigUtils.getSpeed(playerConfig));
        // Trim values are multiplied by 1000 before formatting, so "st" 90 is passed as 90000.
        int startSeek = playerConfig.optInt("st", 0);
        startTimeText.setText("片头 " + PlayerUtils.formatTime(startSeek * 1000));
        int endLeft = playerConfig.optInt("et", 0);
        endTimeText.setText("片尾 " + PlayerUtils.formatTime(endLeft * 1000));

        // 根据是否使用外部播放器控制字幕/音轨可见性
        int extVisible = isExternalPlayer ? GONE : VISIBLE;
        if (subtitleSelect != null) {
            subtitleSelect.setVisibility(extVisible);
        }
        if (audioTrackSelect != null) {
            audioTrackSelect.setVisibility(extVisible);
        }
        if (videoTrackSelect != null) {
            videoTrackSelect.setVisibility(extVisible);
        }
        // Danmu is hidden again on every refresh in case anything else made it visible.
        View danmuView = findViewById(R.id.danmu);
        if (danmuView != null) {
            danmuView.setVisibility(GONE);
        }
    }

    /**
     * 应用字幕样式/字号/延迟设置。
     */
    public final void applySubtitleStyle() {
        // Does nothing without a subtitle view. Other settings come from Hawk with defaults: bold
        // true, stroke 2.0, ASS override true. The delay is applied after the style.
        if (subtitleView == null) return;
        Context context = getContext();
        Activity hostActivity = context instanceof Activity ? (Activity) context : null;
        // 控件尚未 attach 到 Activity 时使用保存的字号
        int fontSize = hostActivity != null
                ? PlayerUtils.getSubtitleTextSize(hostActivity)
                : Hawk.get("subtitle_text_size", 24);

        subtitleView.applyStyle(
                PlayerUtils.getSubtitleColor(),
                Hawk.get("subtitle_bold", true),
                Hawk.get("subtitle_stroke_width", 2.0f),
                PlayerUtils.getSubtitleStrokeColor(), fontSize,
                Hawk.get("subtitle_ass_override", true));
        subtitleView.setSubtitleDelay(PlayerUtils.getSubtitleDelay());
    }

    public final void showPlayerChooser() {
        // Needs both the host activity and playerConfig; otherwise it shows a toast and returns.
        if (activity == null || playerConfig == null) {
            ToastHelper.show(0, "播放器尚未初始化，请稍候再试");
            return;
        }
        if (hideTask != null) hideTask.restart();
        int currentPlayerType = PlayerConfigUtils.getPlayerType(playerConfig);
        int currentRealType = PlayerHelper.getRealPlayerType(currentPlayerType);
        ArrayList<Integer> available = PlayerHelper.getAvailablePlayers();

        if (available.isEmpty()) {
            ToastHelper.show(0, "未发现可用的播放器内核");
            return;
        }

        // 构建选项：内部播放器 + "其他外部播放器"
        ArrayList<Integer> values = new ArrayList<>();
        // values holds positions, not player types: 0 to n-1 index available, and n is the extra
        // option. The preselected position starts at the entry matching the current real type and
        // defaults to 0.
        int lastClickedPos = 0;
        for (int i = 0; i < available.size(); i++) {
            values.add(i);
            if (available.get(i) == currentRealType) {
                lastClickedPos = i;
            }
        }
        // While an external player is active, a name equal to one of the listed players' names
        // moves the preselection to that entry.
        if (isExternalPlayer && !TextUtils.isEmpty(externalPlayerName)) {
            for (int i = 0; i < available.size(); i++) {
                if (externalPlayerName.equals(PlayerHelper.getPlayerName(available.get(i)))) {
                    lastClickedPos = i;
                    break;
                }
            }
        }
        // 追加"其他外部播放器"选项（pos == available.size()）
        int otherOptionPos = available.size();
        values.add(otherOptionPos);
        // 如果当前正在使用其他外部播放器，选中该选项
        if (isExternalPlayer && "其他外部播放器".equals(externalPlayerName)) {
            lastClickedPos = otherOptionPos;
        }

        // 弹出播放器选择对话框
        SelectDialog dialog = new SelectDialog(activity, false);
        dialog.setTitleText("请选择播放器");
        dialog.enableTitleTip(new ControllerClickListener(this, 0));
        // The callback gets the available list and the current types, so it can map the clicked
        // position back to a player type.
        dialog.setData(new PlayerChoiceCallback(this, dialog, available, currentPlayerType, currentRealType, 0),
                values, lastClickedPos);
        dialog.show();
    }


}
