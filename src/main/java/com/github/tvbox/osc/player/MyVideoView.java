package com.github.tvbox.osc.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.base.BasePlayer;
import androidx.base.PlayerControl;

import java.util.Map;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.ProgressManager;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The app's video view: DKPlayer's VideoView with the engine picked by the player config
 * (PlayerHelper.applyConfig), progress saved under the video's own key rather than its URL, and
 * the request of the playing source kept for a retry.
 */
public class MyVideoView extends VideoView implements PlayerControl {
    public BaseVideoController mVideoController;
    /** The engine while one is set up. */
    public AbstractPlayer mediaPlayer;
    /** The key progress is saved under (null: the URL). */
    public String progressKey;
    public int playerType = 2;
    public float speed = 1f;
    public boolean hardDecode = true;

    // the source started with startPlay, for a retry of it
    public String playUrl;
    public Map<String, String> playHeaders;
    public String playTitle;
    public int retrySeq;
    public boolean retryPosted;
    public boolean retrying;
    public Object retryOption;
    public Runnable retryRunnable;

    /** The status overlay a screen moved into the player container, and its base top margin. */
    public View statusOverlay;
    public int statusOverlayMargin;
    /** Whether the view is in full screen (as the live screen reads it). */
    public boolean q;
    /** The player container (DKPlayer's), where screens put overlays. */
    public FrameLayout d;
    public FullscreenHook fullscreenHook;

    /** Told before the view goes in or out of full screen. */
    public interface FullscreenHook {
        void onTransition(boolean fullScreen);
    }

    public MyVideoView(Context context) {
        super(context);
        d = mPlayerContainer;
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        d = mPlayerContainer;
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        d = mPlayerContainer;
    }

    @Override
    public void setVideoController(BaseVideoController controller) {
        super.setVideoController(controller);
        mVideoController = controller;
    }

    @Override
    public void initPlayer() {
        super.initPlayer();
        mediaPlayer = mMediaPlayer;
        if (mMediaPlayer instanceof BasePlayer) ((BasePlayer) mMediaPlayer).hardwareDecode = hardDecode;
    }

    @Override
    public void release() {
        // DKPlayer saves the position it last read: read it now, so progress is saved where playback is
        getCurrentPosition();
        super.release();
        mediaPlayer = null;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (speed != 1f && mMediaPlayer != null) mMediaPlayer.setSpeed(speed);
    }

    /** The app's engine playing, or null (none, or DKPlayer's own system player). */
    public BasePlayer getMediaPlayer() {
        return mMediaPlayer instanceof BasePlayer ? (BasePlayer) mMediaPlayer : null;
    }

    public boolean isHardDecode() {
        BasePlayer player = getMediaPlayer();
        return player == null ? hardDecode : player.hardwareDecode;
    }

    public void setProgressKey(String key) {
        progressKey = key;
    }

    /** The manager sees the video's progress key in place of the URL, while one is set. */
    @Override
    public void setProgressManager(ProgressManager manager) {
        super.setProgressManager(manager == null ? null : new ProgressManager() {
            @Override
            public void saveProgress(String url, long progress) {
                manager.saveProgress(progressKey != null ? progressKey : url, progress);
            }

            @Override
            public long getSavedProgress(String url) {
                return manager.getSavedProgress(progressKey != null ? progressKey : url);
            }
        });
    }

    public FrameLayout getInnerPlayerContainer() {
        return mPlayerContainer;
    }

    /** Stops what plays and lets the engine go; the view stays set up for the next start. */
    public void haltPlayback() {
        release();
    }

    /** Plays url with its request headers; a retry starts the same request again. */
    public void startPlay(String url, Map<String, String> headers, String title) {
        playUrl = url;
        playHeaders = headers;
        playTitle = title;
        retrySeq++;
        release();
        setUrl(url, headers);
        start();
    }

    /** The URL to open for a source: a retry opens the same one. */
    public static String resolveUrl(String url, Map<String, String> headers, boolean retry) {
        return url;
    }

    public void setFullscreenTransitionHook(FullscreenHook hook) {
        fullscreenHook = hook;
    }

    @Override
    public void startFullScreen() {
        if (fullscreenHook != null && !isFullScreen()) fullscreenHook.onTransition(true);
        // set before the controller hears of the change, which reads it
        q = true;
        super.startFullScreen();
        q = isFullScreen();
    }

    @Override
    public void stopFullScreen() {
        if (fullscreenHook != null && isFullScreen()) fullscreenHook.onTransition(false);
        q = false;
        super.stopFullScreen();
        q = isFullScreen();
    }

    /** Lays the player out again after its container changed size. */
    public void w() {
        mPlayerContainer.requestLayout();
    }

    /** {@link #release()} under the live screen's name. */
    public void n() {
        release();
    }

    /** {@link #resume()} under the live screen's name. */
    public void C() {
        resume();
    }

    /** Whether there is media to act on. */
    public boolean e() {
        return isInPlaybackState();
    }
}
