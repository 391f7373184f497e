/*
 * Bundles a target object, a payload object and an int so that one Runnable type can carry many
 * unrelated deferred actions, with kind choosing the branch that run() executes. Kinds 0 to 21
 * have their own case, and any other value falls to the WindowSniffer branch. Most branches treat
 * the int as a sequence or generation number and act only while it still equals the target's
 * current counter, so work posted for an older request is silently dropped. Kinds 10, 15 and 17
 * block or sleep and return their results through a main-thread handler or a callback.
 */
package androidx.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.profileinstaller.DeviceProfileWriter;
import androidx.viewpager2.widget.ViewPager2;

import com.github.tvbox.osc.bean.Movie;
import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.player.controller.LocalVideoController;
import com.github.tvbox.osc.ui.activity.LiveActivity;
import com.github.tvbox.osc.ui.activity.LocalPlayActivity;
import com.github.tvbox.osc.ui.widget.FadePosterLayout;
import com.orhanobut.hawk.Hawk;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import is.xyz.mpv.MPVLib;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Runnable shared by several callers; {@code kind} selects which action {@link #run()} performs.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Branch selector read by run(); the target and payload must have the types that branch casts
     * to, or run() throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    /**
     * Second argument of the branch, cast per kind: a View, Bitmap, Runnable, int[], list, Future,
     * String or callback.
     */
    public final Object payload;
    /**
     * Usually a request sequence or generation compared against the target; in kinds 2 and 9 a
     * height limit in pixels, in 7 a channel index, in 8 a list position, in 20 a page index.
     */
    public final int index;

    public DispatchRunnable(Object target, Object payload, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    /**
     * Same fields as the other constructor with index and payload swapped in the parameter list,
     * so callers can pass them in either order.
     */
    public DispatchRunnable(Object target, int index, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kinds 0, 1 and 5 only forward their fields to a static method, cast to the types and
            // argument order that method takes.
            case 0:
                DeviceProfileWriter.a((DeviceProfileWriter) this.target, this.index, this.payload);
                return;
            case 1:
                DrmSessionEventListener.EventDispatcher.c((DrmSessionEventListener.EventDispatcher) this.target, (DrmSessionEventListener) this.payload, this.index);
                return;
            case 2:
                SelectDialog dialog = (SelectDialog) this.target;
                View targetView = (View) this.payload;
                int maxHeight = this.index;
                // The height is clamped only while the dialog is showing and only if the view is
                // taller than the limit: a 900 px view with limit 600 gets a fixed height of 600,
                // while a 400 px view keeps its layout. getHeight() is 0 before layout, so an
                // early run changes nothing.
                if (dialog.isShowing()) {
                    if (targetView.getHeight() > maxHeight) {
                        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                        layoutParams.height = maxHeight;
                        targetView.setLayoutParams(layoutParams);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                FadePosterLayout layout = (FadePosterLayout) this.target;
                int posterIndex = this.index;
                ImageView posterView = (ImageView) this.payload;
                // Loads the poster only if the layout's generation still equals the one captured
                // when this was posted; otherwise the request is stale and is skipped.
                if (posterIndex == layout.generation) {
                    layout.loadPoster(posterView, posterIndex, 0);
                }
                return;
            case 4:
                FadePosterLayout posterLayout = (FadePosterLayout) this.target;
                int posterGeneration = this.index;
                Bitmap poster = (Bitmap) this.payload;
                // A fresh bitmap replaces the layout's current one, whose previous bitmap is
                // recycled first because the layout owns it; invalidate() redraws with the new
                // image. A null bitmap with a matching generation leaves the layout unchanged.
                if (posterGeneration == posterLayout.generation && poster != null) {
                    Bitmap previous = posterLayout.posterBitmap;
                    if (previous != null && !previous.isRecycled()) {
                        posterLayout.posterBitmap.recycle();
                    }
                    posterLayout.posterBitmap = poster;
                    posterLayout.invalidate();
                } else if (poster != null && !poster.isRecycled()) {
                    // Stale result: drop the bitmap instead of showing it
                    poster.recycle();
                }
                return;
            case 5:
                ListenerSet.a((CopyOnWriteArraySet) this.target, this.index, (ListenerSet.Event) this.payload);
                return;
            case 6:
                LiveActivity liveActivity = (LiveActivity) this.target;
                int requestSeq = this.index;
                Runnable runnable = (Runnable) this.payload;
                // Runs the wrapped action only for the latest request and only while the activity
                // is neither finishing nor destroyed.
                if (requestSeq == liveActivity.requestSeq && !liveActivity.isFinishing() && !liveActivity.isDestroyed()) {
                    runnable.run();
                    return;
                }
                return;
            case 7:
                LiveActivity liveActivity2 = (LiveActivity) this.target;
                int channelIndex = this.index;
                int[] channelPos = (int[]) this.payload;
                // The payload must hold at least two ints, which become the last two arguments of
                // playChannel.
                liveActivity2.playChannel(channelIndex, channelPos[0], channelPos[1]);
                return;
            case 8:
                LocalPlayActivity localPlayActivity = (LocalPlayActivity) this.target;
                ArrayList videoList = (ArrayList) this.payload;
                int intExtra = this.index;
                // External play state is reset before anything else, including on the failure
                // path. An empty list or negative index shows a fixed toast and closes the
                // activity; the index must also be below the list size, since only negative values
                // are checked.
                localPlayActivity.resetExternalPlayState();
                if (videoList.isEmpty() || intExtra < 0) {
                    Toasts.show(0, "\u89c6\u9891\u4e0d\u5b58\u5728\u6216\u5df2\u88ab\u5220\u9664");
                    localPlayActivity.finish();
                } else {
                    localPlayActivity.videoList = videoList;
                    localPlayActivity.currentIndex = intExtra;
                    VideoInfo localVideo = (VideoInfo) videoList.get(intExtra);
                    localPlayActivity.videoPath = localVideo.getPath();
                    localPlayActivity.controller = new LocalVideoController(localPlayActivity);
                    localPlayActivity.controller.setListener(new PlayCallback(localPlayActivity, 11));
                    localPlayActivity.controller.setCanChangePosition(true);
                    localPlayActivity.controller.setEnableInNormal(true);
                    localPlayActivity.controller.setGestureEnabled(true);
                    // The player type comes from the "play_type" Hawk key, defaulting to 2, and is
                    // normalized before it is written into the player config.
                    int playerType = Hawk.get("play_type", 2).intValue();
                    int playerType2 = PlayerHelper.normalizePlayType(playerType);
                    JSONObject config = new JSONObject();
                    PlayerConfigs.applyPlayType(playerType2, config);
                    localPlayActivity.playerConfig = config;
                    String path = localPlayActivity.videoPath;
                    // Drops any query string so the play key depends only on the file path:
                    // "a.mp4?t=1" becomes "a.mp4". split with limit 2 returns the whole string
                    // when there is no '?'.
                    if (path != null) {
                        path = path.split("\\?", 2)[0];
                    }
                    localPlayActivity.playKey = PlayKeys.c(localPlayActivity.playerConfig, "_local", null, path);
                    localPlayActivity.controller.setPlayerConfig(localPlayActivity.playerConfig);
                    localPlayActivity.orientationHelper = new OrientationWatcher(localPlayActivity, new RotationCallback(localPlayActivity));
                    localPlayActivity.orientationHelper.b(!ScreenInfo.o());
                    localPlayActivity.videoView.setVideoController(localPlayActivity.controller);
                    localPlayActivity.videoView.setProgressManager(new LocalProgressManager(localPlayActivity, 0));
                    NumberUtils.d(localPlayActivity.videoView, localPlayActivity.playerConfig);
                    // Playback starts through a task posted 500 ms later, after the controller,
                    // orientation watcher and progress manager are all attached to the view.
                    localPlayActivity.mainHandler.postDelayed(new LocalPlayTask(localPlayActivity, 1), 500L);
                }
                return;
            case 9:
                ChoiceDialog dialog2 = (ChoiceDialog) this.target;
                View targetView2 = (View) this.payload;
                int maxHeight2 = this.index;
                // Same height clamp as kind 2, applied for a ChoiceDialog.
                if (dialog2.isShowing()) {
                    if (targetView2.getHeight() > maxHeight2) {
                        ViewGroup.LayoutParams layoutParams2 = targetView2.getLayoutParams();
                        layoutParams2.height = maxHeight2;
                        targetView2.setLayoutParams(layoutParams2);
                        return;
                    }
                    return;
                }
                return;
            case 10:
                MpvPlayer mpvPlayer = (MpvPlayer) this.target;
                Future<?> oldPrepareFuture = (Future) this.payload;
                int startGen = this.index;
                // Blocks until the previous prepare finishes, ignoring its failure or
                // cancellation, so two prepares never overlap; this blocks the calling thread.
                if (oldPrepareFuture != null) {
                    try {
                        oldPrepareFuture.get();
                    } catch (Throwable ignored) {
                    }
                }
                // Under PREPARE_LOCK the shared static future is cleared only if it has completed,
                // so a newer prepare that is still pending stays registered.
                synchronized (MpvPlayer.PREPARE_LOCK) {
                    Future pendingFuture = MpvPlayer.prepareFuture;
                    if (pendingFuture != null && pendingFuture.isDone()) {
                        MpvPlayer.prepareFuture = null;
                    }
                }
                // The next step runs on the main thread and carries the start generation so it can
                // detect that it has been superseded.
                mpvPlayer.mainHandler.post(new MpvPlayerTask(mpvPlayer, startGen, 1));
                return;
            case 11:
                MpvPlayer player = (MpvPlayer) this.target;
                int hwdecSeq = this.index;
                String newHwdec = (String) this.payload;
                // Only the newest decoder report is applied; an older sequence number leaves
                // hwdecCurrent unchanged.
                if (hwdecSeq == player.hwdecGeneration) {
                    String oldHwdec = player.hwdecCurrent;
                    player.hwdecCurrent = newHwdec;
                    player.updateDecoderInfo();
                    // A warning is logged only after prepare, with hardware decoding requested,
                    // when the decoder value has just changed to "no"; the URL is logged through
                    // maskUrl.
                    if (player.prepared && !newHwdec.equals(oldHwdec) && player.hardwareDecode && "no".equals(newHwdec)) {
                        Log.w("MpvPlayer", "\u786c\u89e3\u6863\u4e0b mpv \u5df2\u56de\u843d FFmpeg \u8f6f\u89e3 codec=" + MPVLib.getPropertyString("video-codec") + " pixfmt=" + MPVLib.getPropertyString("video-params/pixelformat") + " url=" + MpvPlayer.maskUrl(player.url));
                    }
                }
                return;
            case 12:
                MyVideoView video = (MyVideoView) this.target;
                int seq = this.index;
                String msg = (String) this.payload;
                // The posted flag is cleared even when the retry is then skipped, so a later retry
                // can be posted.
                video.retryPosted = false;
                // A retry is skipped when its sequence is stale, another retry is running, no URL
                // is set, or the player is an MpvPlayer.
                if (seq != video.retrySeq || video.retrying || TextUtils.isEmpty(video.playUrl) || (video.mediaPlayer instanceof MpvPlayer)) {
                    return;
                }
                // The retrying guard blocks reentrant retries and is reset in finally, even if
                // halting or restarting throws.
                video.retrying = true;
                try {
                    video.removeCallbacks(video.retryRunnable);
                    video.haltPlayback();
                    PlayerHelper.prepareRetry(video, true, video.retryOption);
                    if (!TextUtils.isEmpty(msg)) {
                        try {
                            // A failing toast is swallowed so it cannot abort the restart below.
                            Toasts.show(0, msg);
                        } catch (Throwable ignored) {
                        }
                    }
                    video.startPlay(MyVideoView.resolveUrl(video.playUrl, video.playHeaders, true), video.playHeaders, video.playTitle);
                    return;
                } finally {
                    video.retrying = false;
                }
            case 13:
                PlaybackUi playbackUi = (PlaybackUi) this.target;
                int uiSeq = this.index;
                String expectedUrl = (String) this.payload;
                PlaybackHost host = (PlaybackHost) playbackUi.host;
                // Acts only while the fragment is attached, the sequence is current and the URL is
                // unchanged; TextUtils.equals treats two nulls as equal. The timeout is cancelled,
                // and if retry() returns false the loading state is cleared.
                if (host.fragment.isAdded() && uiSeq == playbackUi.requestSeq && TextUtils.equals(expectedUrl, playbackUi.currentUrl)) {
                    host.cancelTimeout();
                    if (!host.retry()) {
                        host.fragment.setLoading(false);
                    }
                }
                return;
            case 14:
                PlaybackFragment fragment = (PlaybackFragment) this.target;
                int errorSeq = this.index;
                String message = (String) this.payload;
                PlaybackUi currentUi;
                // The error is handled only for the current request and only if playback never
                // started: not playing and position at or below zero.
                if (fragment.isAdded() && (currentUi = fragment.playbackUi) != null && errorSeq == currentUi.requestSeq && fragment.videoView != null && !fragment.videoView.isPlaying() && fragment.videoView.getCurrentPosition() <= 0) {
                    int currentPlayState = fragment.videoView.getCurrentPlayState();
                    // States 0, 1, 2 and 6 only hide the loading view; any other state maps the
                    // message and shows it as an error.
                    if (currentPlayState != 0 && currentPlayState != 1 && currentPlayState != 2 && currentPlayState != 6) {
                        ViewUtils.hide(fragment.playbackUi.loadingView);
                        // Map raw player errors to user-facing messages
                        if (TextUtils.isEmpty(message)) {
                            message = "\u7247\u6e90\u4e0d\u53ef\u7528";
                        } else if (message.contains("dnsFail")) {
                            message = "\u65e0\u6cd5\u89e3\u6790\u670d\u52a1\u5668\u5730\u5740";
                        } else if (message.contains("refused")) {
                            message = "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668";
                        } else if (message.contains("timeout")) {
                            message = "\u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6";
                        } else if (message.startsWith("playlist ")) {
                            // substring(9) removes the 9-character "playlist " prefix: "playlist
                            // 404 Not Found" gives "404 Not Found", which starts with three digits
                            // and is embedded in the message, while "playlist bad" gets the
                            // generic message.
                            String status = message.substring(9).trim();
                            if (status.matches("\\d{3}.*")) {
                                message = Strings.concat("\u64ad\u653e\u5217\u8868\u4e0d\u53ef\u7528\uff08", status, "\uff09");
                            } else {
                                message = "\u64ad\u653e\u5217\u8868\u4e0d\u53ef\u7528";
                            }
                        } else if (message.startsWith("\u5206\u7247 ")) {
                            message = "\u89c6\u9891\u5206\u7247\u4e0d\u53ef\u7528";
                        }
                        // Playback is halted before the error is shown; the view and UI are read
                        // again from the fragment and null-checked.
                        MyVideoView myVideoView = fragment.videoView;
                        if (myVideoView != null) {
                            myVideoView.haltPlayback();
                        }
                        PlaybackUi activeUi = fragment.playbackUi;
                        if (activeUi != null) {
                            activeUi.showError(message);
                        }
                    } else {
                        ViewUtils.hide(fragment.playbackUi.loadingView);
                    }
                }
                return;
            case 15:
                PosterBackdropLoader loader = (PosterBackdropLoader) this.target;
                Bitmap src = (Bitmap) this.payload;
                int token = this.index;
                Bitmap blurred = null;
                int accent = 0;
                try {
                    // The source is blurred with the arguments 270 and 480, then the average color
                    // of the blurred image and its luminance are computed.
                    blurred = BitmapUtils.blur(src, 270, 480);
                    int avg = BitmapUtils.averageColor(blurred);
                    int lum = BitmapUtils.luminance(avg);
                    // Darken bright colors so the backdrop stays readable
                    if (lum > 80 && lum > 0) {
                        // Scales each channel so luminance drops to 80: at luminance 160, s is 0.5
                        // and (200, 160, 100) becomes (100, 80, 50), with each channel truncated
                        // to an int.
                        float s = 80.0f / lum;
                        accent = Color.rgb((int) (Color.red(avg) * s), (int) (Color.green(avg) * s), (int) (Color.blue(avg) * s));
                    } else {
                        accent = avg;
                    }
                } catch (Throwable e) {
                    // On failure the partial blur is recycled and null is delivered; accent is
                    // only assigned after every step succeeds, so it stays 0.
                    Log.e("PosterBackdropLoader", "blur failed: " + e.getMessage());
                    if (blurred != null && !blurred.isRecycled()) {
                        blurred.recycle();
                    }
                    blurred = null;
                } finally {
                    // The source bitmap is recycled on every path, so the caller must not use it
                    // after posting this task.
                    if (!src.isRecycled()) src.recycle();
                }
                // The result goes back to the main thread with the token, so the loader can
                // discard output from an outdated request.
                loader.mainHandler.post(new BackdropDelivery(loader, blurred, token, accent));
                return;
            case 16:
                com.github.tvbox.osc.viewmodel.SourceViewModel viewModel = (com.github.tvbox.osc.viewmodel.SourceViewModel) this.target;
                int resultSeq = this.index;
                JSONObject json = (JSONObject) this.payload;
                // Publishes the list only if no newer request has changed requestSeq in the
                // meantime.
                if (resultSeq == viewModel.requestSeq.get()) {
                    viewModel.listResult.setValue(json);
                }
                return;
            case 17:
                TorrentTask torrentTask = (TorrentTask) this.target;
                int startGeneration = this.index;
                PlayCallback cb = (PlayCallback) this.payload;
                // A shared static generation counter; every callback below checks it so that a
                // newer torrent start silences this one.
                AtomicInteger generation2 = ThunderHelper.generation;
                if (torrentTask != null) {
                    try {
                        if (torrentTask.torrentFile.isFile()) {
                            File saveDir = torrentTask.torrentFile.getParentFile();
                            // The torrent's own directory is used for downloads, falling back to
                            // the default download directory when the file has no parent.
                            if (saveDir == null) {
                                saveDir = StorageDirs.downloadDir();
                            }
                            // The task id is kept in a shared static field that the polling loop
                            // reads back on every attempt.
                            ThunderHelper.taskId = XLTaskHelper.get().addTorrentTask(torrentTask.torrentFile, saveDir, torrentTask.fileIndex);
                            File localFile = ThunderHelper.localFileFor(torrentTask, saveDir);
                            cb.onStatus(1, "\u6b63\u5728\u8fde\u63a5\u8fc5\u96f7\u8282\u70b9\u2026");
                            // Poll once a second until the task is playable, fails or is superseded
                            for (int attempt = 0; attempt < 30; attempt++) {
                                if (generation2.get() != startGeneration) {
                                    return;
                                }
                                // A null task id means the torrent task could not be added.
                                if (ThunderHelper.taskId == null) {
                                    cb.onStatus(-1, "\u6dfb\u52a0\u4e0b\u8f7d\u5931\u8d25");
                                    return;
                                }
                                XLTaskInfo info = XLTaskHelper.get().getBtSubTaskInfo(ThunderHelper.taskId, torrentTask.fileIndex).mTaskInfo;
                                if (info != null) {
                                    // Status 3 reports the task's error code through errorMessage;
                                    // statuses 1, 2 and 4 try to get a local URL and finish once
                                    // it is non-empty, otherwise polling continues.
                                    if (info.mTaskStatus == 3) {
                                        cb.onStatus(-1, ThunderHelper.errorMessage(info.mErrorCode));
                                        return;
                                    }
                                    if (info.mTaskStatus == 1 || info.mTaskStatus == 2 || info.mTaskStatus == 4) {
                                        String localUrl = XLTaskHelper.get().getLocalUrl(localFile);
                                        if (!TextUtils.isEmpty(localUrl)) {
                                            cb.onUrl(localUrl);
                                            return;
                                        }
                                    }
                                }
                                Thread.sleep(1000);
                            }
                            // The timeout is reported only if no newer start has taken over.
                            if (generation2.get() == startGeneration) {
                                cb.onStatus(-1, "\u89e3\u6790\u4e0b\u8f7d\u8d85\u65f6");
                            }
                            return;
                        }
                    } catch (InterruptedException ex) {
                        // An interrupt restores the thread's interrupt flag and ends silently
                        // without a callback.
                        Thread.currentThread().interrupt();
                        return;
                    } catch (Throwable e) {
                        // Any other error is logged and reported with its message, or with a fixed
                        // fallback when the message is null, unless superseded.
                        Logs.error("Thunder", e);
                        if (generation2.get() == startGeneration) {
                            cb.onStatus(-1, e.getMessage() == null ? "\u78c1\u529b\u8d77\u64ad\u5931\u8d25" : e.getMessage());
                        }
                        return;
                    }
                }
                // Reached when there is no task or its torrent file is missing or not a regular
                // file.
                if (generation2.get() == startGeneration) {
                    cb.onStatus(-1, "\u78c1\u529b\u4efb\u52a1\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u8fdb\u5165\u8be6\u60c5");
                }
                return;
            case 18:
                ((DetailInfoLoader) this.target).onResponse(this.index, (String) this.payload);
                return;
            case 19:
                HomeVodFragment homeFragment = (HomeVodFragment) this.target;
                int tRequestId = this.index;
                Movie.Video item = (Movie.Video) this.payload;
                // Loads the score only for the latest request and only while the fragment is
                // attached; the callback carries the request id and item for its own later check.
                if (tRequestId == homeFragment.scoreRequestId && homeFragment.isAdded()) {
                    ScoreLoader.load(item.name, "home_vod_score", new ScoreCallback(homeFragment, tRequestId, item, 2));
                }
                return;
            case 20:
                TabPagerHelper pagerHelper = (TabPagerHelper) this.target;
                PageGroup group = (PageGroup) this.payload;
                int index = this.index;
                ViewPager2 viewPager = pagerHelper.viewPager;
                // The page is changed only if this group is still active and the adapter has not
                // been swapped; false makes the jump without smooth scrolling.
                if (pagerHelper.activeGroup == group && viewPager.getAdapter() == pagerHelper.pagerAdapter) {
                    viewPager.setCurrentItem(index, false);
                }
                return;
            case 21:
                PageSniffer trackSniffer = (PageSniffer) this.target;
                int trackGeneration = this.index;
                String pageUrl = (String) this.payload;
                // Handles the page-finished timeout only while the sniffer is active and on the
                // same generation.
                if (trackSniffer.active && trackSniffer.generation.get() == trackGeneration) {
                    PageSniffer.logUrl(pageUrl);
                    SniffStats timeoutCounter = SniffStats.INSTANCE;
                    SniffEvent timeout2 = SniffEvent.sniffPageFinishedTimeout;
                    ConcurrentHashMap counters = timeoutCounter.counters;
                    AtomicLong timeoutCount = (AtomicLong) counters.get(timeout2);
                    // Gets or creates the counter atomically: if another thread inserts one first,
                    // putIfAbsent returns it and that one is used, so no increment is lost.
                    if (timeoutCount == null) {
                        AtomicLong newCount = new AtomicLong();
                        AtomicLong existing = (AtomicLong) counters.putIfAbsent(timeout2, newCount);
                        if (existing != null) {
                            newCount = existing;
                        }
                        timeoutCount = newCount;
                    }
                    timeoutCount.incrementAndGet();
                    // The sniff fails only if nothing was found for this generation; the sniffer
                    // is stopped before the failure callback is called.
                    if (!trackSniffer.hasHit(trackGeneration)) {
                        trackSniffer.stop();
                        trackSniffer.callback.onFailed("\u55c5\u63a2\u5931\u8d25", "\u9875\u9762\u52a0\u8f7d\u5b8c\u6210\u540e\u672a\u547d\u4e2d\u64ad\u653e\u5730\u5740");
                    }
                }
                return;
            default:
                WindowSniffer windowSniffer = (WindowSniffer) this.target;
                int generation = this.index;
                String windowUrl = (String) this.payload;
                // Skips a stale generation, a generation that is no longer active, or a window
                // whose close task is already pending.
                if (generation != windowSniffer.generation.get() || generation != windowSniffer.activeGeneration || windowSniffer.pendingTask != null) {
                    return;
                }
                windowSniffer.openedGeneration = generation;
                // pendingTask is set before posting, so a second run for the same window returns
                // early; the close task runs 500 ms later.
                WindowSnifferTask closeTask = new WindowSnifferTask(windowSniffer, 1);
                windowSniffer.pendingTask = closeTask;
                windowSniffer.handler.postDelayed(closeTask, 500L);
                SniffStats windowOpen = SniffStats.INSTANCE;
                SniffEvent windowOpened = SniffEvent.sniffWindowOpen;
                ConcurrentHashMap counters2 = windowOpen.counters;
                AtomicLong windowCount = (AtomicLong) counters2.get(windowOpened);
                if (windowCount == null) {
                    AtomicLong newCount2 = new AtomicLong();
                    AtomicLong existing2 = (AtomicLong) counters2.putIfAbsent(windowOpened, newCount2);
                    if (existing2 != null) {
                        newCount2 = existing2;
                    }
                    windowCount = newCount2;
                }
                windowCount.incrementAndGet();
                WindowSniffer.logUrl(windowUrl);
                // The listener is notified last, after the counter update and logging.
                windowSniffer.listener.onWindowOpened();
        }
    }

    /**
     * Fixes kind to 14 and stores the message as payload; the source argument is not kept.
     */
    public DispatchRunnable(PlaybackFragment fragment, int seq, String source, String message) {
        int kindId = 14;
        this.kind = kindId;
        this.target = fragment;
        this.index = seq;
        this.payload = message;
    }

    /**
     * Fixes kind to 13 and stores the URL as payload; the extra argument is not kept.
     */
    public DispatchRunnable(PlaybackUi playbackUi, int seq, String url, String extra) {
        int kindId = 13;
        this.kind = kindId;
        this.target = playbackUi;
        this.index = seq;
        this.payload = url;
    }
}
