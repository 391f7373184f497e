/*
 * Places a cast control overlay over an anchor view and keeps it in step with the TV. showOverlay
 * removes any live overlay in the anchor's parent, builds a new one and binds the CastVideo. It
 * then stores the overlay in ActiveCast.u, makes sure a CastStatePollTask job is running, and
 * starts progressTicker on the main-thread handler. Button and seek bar events go through listener
 * objects built with this view and an index. Local seeks update positionMs and lastUpdateMs first
 * and then send the seek asynchronously; onPaused applies the state reported back. dismiss removes
 * the view and passes stopCasting on to the dismiss listener.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.DlnaCastSession;
import androidx.base.CoroutineHelper;
import androidx.base.CastSeekTask;
import androidx.base.CastProgressTicker;
import androidx.base.CastNoSessionTask;
import androidx.base.CastStatePollTask;
import androidx.base.ActiveCast;
import androidx.base.CastOverlayClickListener;
import androidx.base.IntArgRunnable;
import androidx.base.CastOverlaySeekBarListener;
import androidx.base.CastSeekResultCallback;
import androidx.base.CastOverlayDismissListener;
import androidx.base.CastPlaybackState;
import androidx.base.RunningJob;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.CastDevice;
import com.github.tvbox.osc.bean.CastVideo;

import java.util.Locale;

public class CastingOverlayView extends FrameLayout {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Runs progressTicker on the main looper; showOverlay (for a replaced overlay) and
     * onDetachedFromWindow clear all of its pending callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public IntArgRunnable castController;
    public CastOverlayDismissListener callback;
    public boolean compact = false;
    public boolean paused = false;
    public boolean dismissed = false;
    public boolean seeking = false;
    public boolean live = false;
    public boolean seekable = false;
    /**
     * Position is held in milliseconds while durationSec is in seconds; updateTimeDisplay, seekBy
     * and seekTo convert between the two.
     */
    public long positionMs = 0;
    public long durationSec = 0;
    /**
     * Wall-clock time of the last local change, set by bindVideo and seekTo; for 2000 ms
     * afterwards onPaused ignores the reported play state and position.
     */
    public long lastUpdateMs = 0;

    public final CastProgressTicker progressTicker = new CastProgressTicker(this, 3);

    public final View header;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView currentTimeView;
    public final TextView totalTimeView;
    public final View progressLayout;
    public final SeekBar progressSeekBar;
    public final SeekBar volumeSeekBar;
    public final android.view.View volumePanel;
    public final ImageView rewindButton;
    public final ImageView forwardButton;
    public final ImageView prevButton;
    public final ImageView playPauseButton;
    public final ImageView nextButton;
    public final ImageView volumeButton;
    public final ImageView fullscreenButton;
    public final ImageView stopButton;

    public CastingOverlayView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_casting_overlay, this, true);
        setClickable(true);
        setFocusable(true);
        header = findViewById(R.id.ll_header);
        titleView = findViewById(R.id.tv_overlay_title);
        subtitleView = findViewById(R.id.tv_overlay_subtitle);
        currentTimeView = findViewById(R.id.tv_curr_time);
        totalTimeView = findViewById(R.id.tv_total_time);
        progressLayout = findViewById(R.id.ll_progress);
        progressSeekBar = findViewById(R.id.seek_progress);
        volumeSeekBar = findViewById(R.id.seek_volume);
        volumePanel = findViewById(R.id.vol_panel);
        rewindButton = findViewById(R.id.btn_rewind);
        forwardButton = findViewById(R.id.btn_forward);
        prevButton = findViewById(R.id.btn_prev_ep);
        playPauseButton = findViewById(R.id.btn_play_pause);
        nextButton = findViewById(R.id.btn_next_ep);
        volumeButton = findViewById(R.id.btn_volume);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        stopButton = findViewById(R.id.btn_overlay_stop);
        // Each listener gets this overlay and an index for the control it serves: 0 to 7 for the
        // buttons in this order, 0 for the progress bar and 1 for the volume bar.
        playPauseButton.setOnClickListener(new CastOverlayClickListener(this, 0));
        stopButton.setOnClickListener(new CastOverlayClickListener(this, 1));
        prevButton.setOnClickListener(new CastOverlayClickListener(this, 2));
        nextButton.setOnClickListener(new CastOverlayClickListener(this, 3));
        volumeButton.setOnClickListener(new CastOverlayClickListener(this, 4));
        rewindButton.setOnClickListener(new CastOverlayClickListener(this, 5));
        forwardButton.setOnClickListener(new CastOverlayClickListener(this, 6));
        fullscreenButton.setOnClickListener(new CastOverlayClickListener(this, 7));
        progressSeekBar.setOnSeekBarChangeListener(new CastOverlaySeekBarListener(this, 0));
        volumeSeekBar.setOnSeekBarChangeListener(new CastOverlaySeekBarListener(this, 1));
    }

    public static String formatErrorMessage(@NonNull RuntimeException e) {
        // A null message yields an empty string; any other message is returned with a full-width
        // colon in front, ready to append to a status text.
        return e.getMessage() == null ? "" : ("：" + e.getMessage());
    }

    @Nullable
    public static CastingOverlayView showOverlay(@NonNull View anchor, @NonNull CastDevice device,
                                                 @NonNull CastVideo video, boolean compact, CastOverlayDismissListener callback) {
        // Returns null when the anchor has no parent, because the overlay is added as the anchor's
        // sibling.
        ViewGroup parent = (ViewGroup) anchor.getParent();
        if (parent == null) return null;
        // Children are walked from last to first, so removing one does not shift indices not yet
        // visited. Each still-live overlay is marked dismissed, loses its pending handler work and
        // its callback, and is then removed, so its dismiss listener is never called.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof CastingOverlayView && !((CastingOverlayView) child).dismissed) {
                CastingOverlayView old = (CastingOverlayView) child;
                old.dismissed = true;
                old.handler.removeCallbacksAndMessages(null);
                ActiveCast.m();
                old.callback = null;
                ViewGroup oldParent = (ViewGroup) old.getParent();
                if (oldParent != null) oldParent.removeView(old);
            }
        }
        CastingOverlayView overlay = new CastingOverlayView(anchor.getContext());
        overlay.compact = compact;
        overlay.callback = callback;
        overlay.titleView.setText("正在投屏到 " + device.getName());
        overlay.subtitleView.setText("本机已暂停 · 电视端播放中");
        overlay.bindVideo(video);
        overlay.updatePlayState();
        overlay.updateControlVisibility();
        overlay.updateTimeDisplay();
        ActiveCast.u = overlay;
        // 状态轮询任务未在运行时重新启动
        RunningJob job = ActiveCast.t;
        // A new poll job starts only when none is stored or the stored one is no longer active, so
        // repeated showOverlay calls share one poller.
        if (job == null || !job.isActive()) {
            ActiveCast.t = CoroutineHelper.s(ActiveCast.c, null, null, new CastStatePollTask(null), 3);
        }
        // Removing before posting leaves a single pending ticker on this handler.
        overlay.handler.removeCallbacks(overlay.progressTicker);
        overlay.handler.postDelayed(overlay.progressTicker, 500L);
        ViewGroup.LayoutParams params;
        // Width and height of 0, with all four edges tied to the anchor, make the overlay cover
        // exactly the anchor's bounds. Without a ConstraintLayout parent or an anchor id, the
        // overlay fills the parent (-1 is MATCH_PARENT).
        if (parent instanceof ConstraintLayout && anchor.getId() != View.NO_ID) {
            ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(0, 0);
            p.startToStart = anchor.getId();
            p.endToEnd = anchor.getId();
            p.topToTop = anchor.getId();
            p.bottomToBottom = anchor.getId();
            params = p;
        } else {
            params = new ViewGroup.LayoutParams(-1, -1);
        }
        // The overlay is added last, brought to front and given 12 dp of elevation, so it draws
        // above the anchor and its siblings.
        parent.addView(overlay, parent.getChildCount(), params);
        overlay.bringToFront();
        overlay.setElevation(anchor.getResources().getDisplayMetrics().density * 12f);
        return overlay;
    }

    public final void bindVideo(@NonNull CastVideo v) {
        live = v.isLive();
        // Example: 5,400,000 ms gives durationSec 5400. A negative duration becomes 0, which
        // leaves the video not seekable until onPaused sees a positive reported duration.
        durationSec = Math.max(0, v.getDurationMs() / 1000);
        seekable = !live && durationSec > 0;
        positionMs = Math.max(0, v.getPositionMs());
        // Playback is reset to playing, and the 2 s window starts in which onPaused keeps this
        // local state.
        paused = false;
        lastUpdateMs = System.currentTimeMillis();
    }

    public final void updateControlVisibility() {
        header.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(compact ? View.GONE : View.VISIBLE);
        fullscreenButton.setVisibility(compact ? View.VISIBLE : View.GONE);
        prevButton.setVisibility(live ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(live ? View.GONE : View.VISIBLE);
        progressLayout.setVisibility(live ? View.GONE : View.VISIBLE);
        setProgressEnabled(seekable);
        DlnaCastSession session = ActiveCast.n;
        // Volume controls are hidden in compact mode or when ActiveCast.n or its f is null.
        if (compact || !(session != null && session.f != null)) {
            volumeButton.setVisibility(View.GONE);
            volumePanel.setVisibility(View.GONE);
        } else {
            volumeButton.setVisibility(View.VISIBLE);
        }
    }

    private void setProgressEnabled(boolean enabled) {
        progressSeekBar.setEnabled(enabled);
        rewindButton.setEnabled(enabled);
        forwardButton.setEnabled(enabled);
        // Disabled controls stay visible but are drawn at 40% opacity.
        float a = enabled ? 1f : 0.4f;
        progressSeekBar.setAlpha(a);
        rewindButton.setAlpha(a);
        forwardButton.setAlpha(a);
    }

    public final void updatePlayState() {
        playPauseButton.setImageResource(paused ? R.drawable.ic_play_24 : R.drawable.ic_pause_24);
        if (!compact) {
            subtitleView.setText(paused ? "电视端已暂停" : "电视端播放中");
        }
    }

    public final void seekBy(long seconds) {
        if (dismissed || !seekable) return;
        // Example: at 100,500 ms with seconds = 10, the target is 100 + 10 = 110 s, clamped to the
        // range 0..durationSec.
        long targetSec = Math.max(0, Math.min(positionMs / 1000 + seconds, durationSec));
        seekTo(targetSec);
    }

    /** 更新本地进度并异步通知电视端跳转 */
    public final void seekTo(long targetSec) {
        if (dismissed) return;
        // The local position and timestamp change before the request is sent. The display jumps at
        // once, and onPaused does not overwrite it for 2 s.
        positionMs = targetSec * 1000;
        lastUpdateMs = System.currentTimeMillis();
        updateTimeDisplay();
        CastSeekResultCallback callback = new CastSeekResultCallback(this, 0);
        DlnaCastSession session = ActiveCast.n;
        // With no session in ActiveCast.n, a CastNoSessionTask carrying the same result callback
        // is passed to ActiveCast.j. Otherwise a CastSeekTask is run through CoroutineHelper.s on
        // ActiveCast.c.
        if (session == null) {
            ActiveCast.j(new CastNoSessionTask(callback, 4));
        } else {
            CoroutineHelper.s(ActiveCast.c, null, null, new CastSeekTask(session, targetSec, callback, null), 3);
        }
    }

    public final void updateTimeDisplay() {
        long posSec = positionMs / 1000;
        currentTimeView.setText(formatTime(posSec));
        totalTimeView.setText(formatTime(durationSec));
        if (seekable && durationSec > 0) {
            // The code multiplies before dividing, in long arithmetic, to keep precision. Example:
            // with a max of 100, 30,000 ms of a 120 s video gives 30000*100/120000 = 25.
            progressSeekBar.setProgress((int) (positionMs * progressSeekBar.getMax() / (durationSec * 1000)));
        }
    }

    public static String formatTime(long seconds) {
        // Negative input shows as zero. Example: 3725 gives 1:02:05 and 125 gives 02:05; the hour
        // field appears only when it is non-zero.
        seconds = Math.max(0, seconds);
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public final void dismiss(boolean stopCasting) {
        ActiveCast.m();
        // The callback is cleared before it is invoked, so a later dismiss call finds none and
        // cannot notify twice.
        CastOverlayDismissListener cb = callback;
        callback = null;
        ViewGroup p = (ViewGroup) getParent();
        if (p != null) p.removeView(this);
        if (cb != null) {
            cb.d(stopCasting);
        }
    }

    /** 根据电视端上报的状态同步播放/暂停、进度与音量；本地操作后 2 秒内不采用电视端的播放状态与进度 */
    @MainThread
    public final void onPaused(@NonNull CastPlaybackState state) {
        String tv = state.a;
        if (dismissed) return;
        // anchored is true within 2000 ms of the last local change. In that window the reported
        // play state and position are skipped, but the subtitle, duration and volume still update.
        boolean anchored = (System.currentTimeMillis() - lastUpdateMs) < 2000L;
        if (!anchored) {
            // Both paused states count as paused; any other state, TRANSITIONING included, counts
            // as playing.
            boolean wantPaused = "PAUSED_PLAYBACK".equalsIgnoreCase(tv) || "PAUSED_RECORDING".equalsIgnoreCase(tv);
            boolean changed = wantPaused != paused;
            if (changed) {
                paused = wantPaused;
                updatePlayState();
            }
        }
        if (!compact) {
            // This reads the current paused flag, so during the anchored window the text follows
            // the local state.
            subtitleView.setText("TRANSITIONING".equalsIgnoreCase(tv) ? "电视端加载中…" : (paused ? "电视端已暂停" : "电视端播放中"));
        }
        // A positive state.c also turns on seeking for a video that was bound with no duration.
        if (!live && state.c > 0) {
            durationSec = state.c;
            // 电视端上报了时长：启用进度拖动
            if (!seekable) {
                seekable = true;
                setProgressEnabled(true);
            }
        }
        int volume = state.d;
        if ("PLAYING".equalsIgnoreCase(tv) || "PAUSED_PLAYBACK".equalsIgnoreCase(tv)
                || "PAUSED_RECORDING".equalsIgnoreCase(tv)) {
            // The position is taken only while the progress bar is not being dragged and outside
            // the anchored window. state.b is multiplied by 1000 to match positionMs.
            if (!seeking && !anchored) {
                positionMs = state.b * 1000L;
                updateTimeDisplay();
            }
        }
        // Volume is written only while the volume panel is hidden, so the bar does not move under
        // the user. Negative values are skipped, and values above 100 are capped.
        if (volume >= 0 && volumePanel.getVisibility() != View.VISIBLE) {
            volumeSeekBar.setProgress(Math.min(100, volume));
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A dismissed overlay does not restart the ticker when it is reattached.
        if (!dismissed) {
            handler.removeCallbacks(progressTicker);
            handler.postDelayed(progressTicker, 500L);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Dropping every pending callback stops the ticker while the view is detached;
        // onAttachedToWindow posts it again.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setCompact(boolean compact) {
        // The call is ignored after dismissal or when the mode is unchanged; otherwise control
        // visibility is recomputed.
        if (!dismissed && this.compact != compact) {
            this.compact = compact;
            updateControlVisibility();
        }
    }
}
