package com.github.tvbox.osc.player.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.base.KindClickListener;
import androidx.base.VideoViewState;
import androidx.base.CachedLiveStream;
import androidx.base.PlayerScreenUtils;
import androidx.base.LiveFullscreenListener;
import androidx.base.LiveStreamCache;
import androidx.base.LiveSeekBarListener;
import androidx.base.LivePlayStateListener;
import androidx.base.LiveSeekableChecker;
import androidx.base.LiveViewListener;
import androidx.base.LiveScreenCallbacks;
import androidx.base.AppToasts;
import androidx.base.LiveWebPageState;
import androidx.base.PlaceholderCache;
import androidx.base.LiveSourcePlayer;
import androidx.base.ChannelSourceStore;
import androidx.base.RepeatClickGuard;
import androidx.base.OrientationWatcher;
import androidx.base.SettingsPanelManager;
import androidx.base.ControllerMessageCallback;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LiveActivity;
import com.orhanobut.hawk.Hawk;

import java.util.LinkedHashMap;
import java.util.Map;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 直播播放控制器
 */
public class LiveNewController extends BaseController {
    public SeekBar seekBar;
    public TextView currTimeView, totalTimeView;
    public View seekContainer;

    public static final int DEFAULT_FLAG = 0;

    public final int minFlingDistance = 100;
    public final int minFlingVelocity = 10;
    public boolean controlsShown = false;
    public boolean seekSuppressed = false;
    public LiveSeekableChecker seekableChecker;
    public LivePlayStateListener playerListener;
    public LiveFullscreenListener fullscreenChangeListener;

    public LiveNewController(Context context) {
        super(context);
        handlerCallback = new ControllerMessageCallback(this, 2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_live_control_view;
    }

    @Override
    public final void h() {
        super.h();
        this.errorPanel = findViewById(R.id.live_error_panel);
        this.errorTitleView = findViewById(R.id.live_error_title);
        this.errorSubtitleView = findViewById(R.id.live_error_subtitle);
        this.errorRetryView = findViewById(R.id.live_error_retry);
        this.loadStageView = findViewById(R.id.live_load_stage);
        if (this.errorRetryView != null) {
            this.errorRetryView.setOnClickListener(new KindClickListener(this, 25));
        }
        seekContainer = findViewById(R.id.live_seek_container);
        seekBar = findViewById(R.id.live_seek_bar);
        PlaceholderCache.e(seekBar);
        currTimeView = findViewById(R.id.live_curr_time);
        totalTimeView = findViewById(R.id.live_total_time);
        progressContainer = findViewById(R.id.live_progress_container);
        progressTextView = findViewById(R.id.live_progress_text);
        progressIconBack = findViewById(R.id.live_progress_icon_back);
        progressIcon = findViewById(R.id.live_progress_icon);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new LiveSeekBarListener(this, 1));
        }
    }

    @Override
    public final void k(int playerState) {
        super.k(playerState);
        switch (playerState) {
            case -1:
            case 0:
            case 1:
                setSeekPanelShown(false);
                break;
            case 2:
                updateSeekState();
                break;
            case 3:
                updateSeekState();
                q();
                break;
            case 5:
                setSeekPanelShown(false);
                break;
            case 7:
                updateSeekState();
                q();
                break;
        }
        if (playerState == 3 || playerState == -1) {
            if (LiveWebPageState.h()) {
                if (loadStageEnabled) {
                    setLoadingVisible(true);
                    updateLoadStage();
                }
            } else {
                loadStageEnabled = false;
                loadStageText = null;
                updateLoadStage();
            }
        } else if (loadStageEnabled) {
            setLoadingVisible(true);
            updateLoadStage();
        }
        // 通知直播页面播放状态变化
        LivePlayStateListener listener = this.playerListener;
        if (listener != null) {
            LiveScreenCallbacks liveListener = (LiveScreenCallbacks) listener;
            if (LiveWebPageState.h() || (LiveWebPageState.g() && (playerState == -1 || playerState == 5))) {
                return;
            }
            switch (playerState) {
                case -1:
                case 5: {
                    liveListener.a.mainHandler.removeCallbacks(liveListener.a.sourceTimeoutRunnable);
                    liveListener.a.mainHandler.removeCallbacks(liveListener.a.epgTimeoutRunnable);
                    if (playerState == -1) {
                        String cacheKey = LiveSourcePlayer.e;
                        if (cacheKey != null && !cacheKey.isEmpty()) {
                            synchronized (LiveStreamCache.a) {
                                LiveStreamCache.a.remove(cacheKey);
                            }
                        }
                        LiveSourcePlayer.e = null;
                    }
                    if (liveListener.a.needsRefresh) {
                        if (playerState == -1) {
                            AppToasts.a(0, "回看播放失败，已返回直播");
                        }
                        liveListener.a.reloadIfSourceChanged();
                    } else {
                        int connectTimeout = Hawk.get("live_connect_timeout", 4).intValue();
                        Handler handler = liveListener.a.mainHandler;
                        if (connectTimeout == 0) {
                            handler.postDelayed(liveListener.a.epgTimeoutRunnable, 30000L);
                        } else {
                            handler.postDelayed(liveListener.a.sourceTimeoutRunnable, 3500L);
                        }
                    }
                    break;
                }
                case 1:
                    if (!liveListener.a.needsRefresh) {
                        liveListener.a.refreshChannelList();
                    }
                    break;
                case 2:
                case 3:
                case 7: {
                    LiveNewController controller = liveListener.a.controller;
                    if (controller != null) {
                        controller.hideErrorPanel();
                    }
                    boolean wasStarted = liveListener.playbackStarted;
                    liveListener.playbackStarted = true;
                    liveListener.a.playRetryCount = 0;
                    liveListener.a.sourceRetryCount = 0;
                    liveListener.a.mainHandler.removeCallbacks(liveListener.a.sourceTimeoutRunnable);
                    liveListener.a.mainHandler.removeCallbacks(liveListener.a.epgTimeoutRunnable);
                    if (!wasStarted && !liveListener.a.needsRefresh) {
                        // 记住当前频道正在使用的线路
                        LiveChannelItem item = liveListener.a.currentChannel;
                        synchronized (ChannelSourceStore.class) {
                            if (item != null) {
                                String channelName = item.getChannelName();
                                if (!TextUtils.isEmpty(channelName)) {
                                    int sourceNum = item.getSourceNum();
                                    if (sourceNum <= 1) {
                                        if (ChannelSourceStore.i().remove(ChannelSourceStore.C(channelName)) != null) {
                                            ChannelSourceStore.F();
                                        }
                                    } else {
                                        int sourceIndex = item.getSourceIndex();
                                        if (sourceIndex >= 0 && sourceIndex < sourceNum) {
                                            String url = item.getUrl();
                                            String value = sourceIndex + String.valueOf('\u0001') + (url == null ? "" : url);
                                            String key = ChannelSourceStore.C(channelName);
                                            if (!value.equals(ChannelSourceStore.i().get(key))) {
                                                ChannelSourceStore.i().put(key, value);
                                                ChannelSourceStore.F();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!wasStarted && LiveSourcePlayer.e != null) {
                        String cachedValue = LiveSourcePlayer.f;
                        if (cachedValue != null && !cachedValue.isEmpty()) {
                            String cacheKey = LiveSourcePlayer.e;
                            String cacheValue = LiveSourcePlayer.f;
                            Map extras = LiveSourcePlayer.g;
                            long expireAt = System.currentTimeMillis() + 240000L;
                            if (cacheKey != null && !cacheKey.isEmpty() && cacheValue != null && !cacheValue.isEmpty()) {
                                synchronized (LiveStreamCache.a) {
                                    LiveStreamCache.a.put(cacheKey, new CachedLiveStream(cacheValue,
                                            extras != null && !extras.isEmpty() ? new LinkedHashMap<>(extras) : null, expireAt));
                                }
                            }
                        }
                    }
                    break;
                }
                case 6:
                    if (!liveListener.a.needsRefresh && !liveListener.playbackStarted) {
                        liveListener.a.refreshChannelList();
                    }
                    break;
            }
        }
    }

    @Override
    public final boolean i() {
        if (this.a_4 != null && ((VideoViewState) this.a_4.b).a()) {
            if (this.b == null || this.b.isFinishing()) {
                return false;
            }
            this.b.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.a_4.c();
            return true;
        }
        return false;
    }

    @Override
    public final boolean u() {
        if (LiveWebPageState.g()) {
            return true;
        }
        return super.u();
    }

    @Override
    public final void n(int duration, int position) {
        updateSeekState();
        if (!controlsShown || seekSuppressed) {
            return;
        }
        if (currTimeView != null)
            currTimeView.setText(PlayerScreenUtils.N(position));
        if (totalTimeView != null)
            totalTimeView.setText(PlayerScreenUtils.N(duration));
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                int pos = (int) (1.0 * position / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                int percent = this.a_4 != null ? ((VideoViewState) this.a_4.b).getBufferedPercentage() : 0;
                if (percent >= 95) {
                    seekBar.setSecondaryProgress(seekBar.getMax());
                } else {
                    seekBar.setSecondaryProgress(percent * 10);
                }
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.a_4 != null) {
            if (((BaseVideoController) this.a_4.c).isShowing()) {
                this.a_4.v();
            } else {
                this.a_4.D();
            }
        }
        return true;
    }

    public final void updateSeekState() {
        boolean supported = false;
        if (seekableChecker != null) {
            com.github.tvbox.osc.player.MyVideoView videoView = ((LiveViewListener) seekableChecker).b.videoView;
            supported = videoView != null && videoView.e() && videoView.getDuration() > 0;
        }
        setSeekPanelShown(supported);
    }

    public final void setSeekPanelShown(boolean shown) {
        if (controlsShown == shown) {
            return;
        }
        controlsShown = shown;
        setCanChangePosition(shown);
        if (shown) {
            if (seekContainer != null && c) {
                seekContainer.setVisibility(View.VISIBLE);
            }
            q();
        } else {
            seekSuppressed = false;
            if (seekContainer != null) {
                seekContainer.setVisibility(View.GONE);
            }
            if (seekBar != null) {
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
            }
        }
    }

    public final void hideErrorPanel() {
        if (this.errorPanel != null && this.errorPanel.getVisibility() != View.GONE) {
            this.errorPanel.setVisibility(View.GONE);
        }
    }
    
    public TextView errorTitleView;
    public TextView errorSubtitleView;
    public TextView errorRetryView;
    public TextView loadStageView;
    public boolean loadStageEnabled;
    public String loadStageText;
    public View errorPanel;
    public View progressContainer;
    public TextView progressTextView;
    public ImageView progressIconBack;
    public ImageView progressIcon;

    public final void updateLoadStage() {
        if (loadStageView == null) return;
        if (!loadStageEnabled || TextUtils.isEmpty(loadStageText)) {
            loadStageView.setVisibility(View.GONE);
            return;
        }
        loadStageView.setText(loadStageText);
        loadStageView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showSeekProgress(int currentPosition, int seekPosition, int duration) {
        if (progressContainer == null) {
            return;
        }
        if (progressIconBack != null && progressIcon != null) {
            if (seekPosition > currentPosition) {
                progressIconBack.setVisibility(View.INVISIBLE);
                progressIcon.setVisibility(View.VISIBLE);
            } else {
                progressIconBack.setVisibility(View.VISIBLE);
                progressIcon.setVisibility(View.INVISIBLE);
            }
        }
        if (progressTextView != null) {
            progressTextView.setText(PlayerScreenUtils.N(seekPosition) + " / " + PlayerScreenUtils.N(duration));
        }
        // 显示滑动进度，1 秒后自动隐藏
        handler.sendEmptyMessage(1000);
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 1000L);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        if (!d_3 && u() && this.a_4 != null) {
            if (!RepeatClickGuard.b(this, 500)) {
                Activity activity = PlayerScreenUtils.M(getContext());
                if (activity != null) {
                    this.a_4.J(activity);
                } else {
                    androidx.base.PlayerControlWrapper vc = this.a_4;
                    if (((VideoViewState) vc.b).a()) {
                        vc.c();
                    } else {
                        vc.f();
                    }
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (controlsShown) {
            return false;
        }
        if (seekPosition >= 0) {
            return false;
        }
        if (playerListener == null) {
            return false;
        }
        float absVX = Math.abs(velocityX);
        float absVY = Math.abs(velocityY);
        if (absVX < absVY) {
            return false;
        }
        if (e1.getX() - e2.getX() > minFlingDistance && absVX > minFlingVelocity) {
            LiveActivity activity = ((LiveScreenCallbacks) playerListener).a;
            if (!activity.checkChannelSelected()) {
                return true;
            }
            activity.currentChannel.preSource();
            activity.playChannelAt(activity.groupIndex, activity.channelIndex, true, false);
            return true;
        }
        if (e2.getX() - e1.getX() > minFlingDistance && absVX > minFlingVelocity) {
            ((LiveScreenCallbacks) playerListener).a.switchToNextSource();
            return true;
        }
        return false;
    }

    public void setListener(LivePlayStateListener listener) {
        this.playerListener = listener;
    }

    public void setSeekableChecker(LiveSeekableChecker checker) {
        this.seekableChecker = checker;
    }

    public void setFullscreenChangeListener(LiveFullscreenListener listener) {
        this.fullscreenChangeListener = listener;
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        if (this.fullscreenChangeListener != null) {
            // 11：全屏，10：普通
            if (playerState == 11) {
                LiveActivity activity = ((LiveViewListener) this.fullscreenChangeListener).b;
                OrientationWatcher helper = activity.orientationHelper;
                if (helper != null) {
                    helper.d = 2;
                    helper.f = 2;
                    helper.e = true;
                }
                activity.applyFullscreen(true);
            } else if (playerState == 10) {
                LiveActivity activity = ((LiveViewListener) this.fullscreenChangeListener).b;
                OrientationWatcher helper = activity.orientationHelper;
                if (helper != null) {
                    helper.d = 1;
                    helper.f = 1;
                    helper.e = true;
                }
                activity.applyFullscreen(false);
            }
        }
    }

    @Override
    public final void m(boolean isVisible, Animation anim) {
        if (seekContainer == null) return;
        if (isVisible) {
            if (controlsShown && seekContainer.getVisibility() != View.VISIBLE) {
                seekContainer.setVisibility(View.VISIBLE);
                if (anim != null) {
                    seekContainer.startAnimation(anim);
                }
            }
        } else {
            if (seekContainer.getVisibility() == View.VISIBLE) {
                seekContainer.setVisibility(View.GONE);
                if (anim != null) {
                    seekContainer.startAnimation(anim);
                }
            }
        }
    }
}
