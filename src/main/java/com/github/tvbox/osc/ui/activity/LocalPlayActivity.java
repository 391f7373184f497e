/*
 * Plays videos from a local playlist. init registers a battery receiver, resets shared ExoEngine
 * and ExternalSubtitleState statics, reads the launch extras and hands playlist loading to a
 * single background thread through LocalPlaylistLoadTask. videoList and currentIndex are the
 * shared state that playCurrent, playExternal, playWithType, savePosition and findPlayableIndex
 * all read. playCurrent and resumeOrPlay hand control to each other depending on
 * externalPlayState.a(). When an external player returns through externalPlayerLauncher, its
 * position is saved and resumeOrPlay decides between relaunching externally and the built-in
 * player.
 */
package com.github.tvbox.osc.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.base.BasePlayer;
import androidx.base.ExoPlayerAdapter;
import androidx.base.MpvPlayerAdapter;
import androidx.base.PlayerConfigUtils;
import androidx.base.TrackInfo;
import androidx.base.ExoEngine;
import androidx.base.PlayKeys;
import androidx.base.LocalPlayCallbacks;
import androidx.base.ExternalPlayMode;
import androidx.base.LocalSubtitleScanTask;
import androidx.base.PlayerScreenUtils;
import androidx.base.ScreenInfo;
import androidx.base.LocalPlaylistLoadTask;
import androidx.base.ExternalSubtitleState;
import androidx.base.BusSubscriber;
import androidx.base.AppEventBus;
import androidx.base.RefreshEvent;
import androidx.base.AppToasts;
import androidx.base.BackgroundThreadFactory;
import androidx.base.AudioTrackStore;
import androidx.base.NumberUtils;
import androidx.base.PlayPositionStore;
import androidx.base.BatteryInfo;
import androidx.base.SpeedPopup;
import androidx.base.PlayerScreenTracker;
import androidx.base.ExternalPlayState;
import androidx.base.ActivityLocalPlayBinding;
import androidx.base.PlaybackUtils;
import androidx.base.OrientationWatcher;
import androidx.base.SettingsPanelManager;

import com.github.tvbox.osc.base.BaseVbActivity;
import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.player.controller.LocalVideoController;
import com.github.tvbox.osc.receiver.BatteryReceiver;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 本地视频播放器
 */
public class LocalPlayActivity extends BaseVbActivity<ActivityLocalPlayBinding> {

    public static final int DEFAULT_MODE = 0;

    public MyVideoView videoView;

    /**
     * Every access in this class checks controller for null first, so playback, subtitle and
     * battery updates still run without it.
     */
    public LocalVideoController controller;
    /**
     * When null, playCurrent skips the play-key and st/et handling but still passes it to
     * NumberUtils.d.
     */
    public JSONObject playerConfig;
    /**
     * Created in init and set to null in onDestroy after all its pending callbacks are removed,
     * which makes postIfAlive post nothing from then on.
     */
    public Handler mainHandler;
    public OrientationWatcher orientationHelper;

    // 后台任务执行器（主线程只负责UI）
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new BackgroundThreadFactory(10));
    /**
     * resolvePosition reads it with s(key) and savePosition writes it with y(ms, key). Both use
     * keys built by PlaybackUtils.i from a VideoInfo.
     */
    public final PlayPositionStore positionStore = new PlayPositionStore(
            new LocalPlayCallbacks(this, 0),
            new LocalPlayCallbacks(this, 4));

    /**
     * Raw list whose entries are cast to VideoInfo wherever they are read. Each index access first
     * checks currentIndex against 0 and the list size.
     */
    public ArrayList videoList = new ArrayList<>();
    public int currentIndex;
    public String bucketName;
    public String safTreeUri;
    public String videoPath;
    /**
     * playCurrent sets it from PlaybackUtils.i(video). findSavedTrack looks up saved tracks under
     * it, and the subtitle view gets a cache key derived from it.
     */
    public String progressKey;
    public String playKey;  // 播放键，用于记忆参数

    // 字幕状态
    public String subtitlePath;
    /**
     * playCurrent clears it for each new video. loadSubtitle sets it only after the path passes
     * PlayerScreenUtils.F.
     */
    public boolean subtitleLoaded;

    // 系统服务
    public final BatteryReceiver batteryReceiver = new BatteryReceiver();
    /**
     * onBackPressed stops at idleTimer.i() when that returns true. switchOrientation calls k() and
     * onDestroy calls l().
     */
    public final SettingsPanelManager idleTimer = new SettingsPanelManager(29, false);

    // ==================== 外部播放器状态 ====================
    public final ExternalPlayState externalPlayState = new ExternalPlayState();
    /**
     * Incremented once per playCurrent call and passed to that call's LocalSubtitleScanTask.
     */
    public int playToken;
    /**
     * Starts at -1. The external-player callback sets it to the returned position, and playCurrent
     * sets it back to -1.
     */
    public long resumePosition = -1;

    // ==================== Activity Result Launchers ====================
    public final ActivityResultLauncher<Intent> externalPlayerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The value in externalPlayState.c is captured before resetExternalPlayState runs.
                // It is then saved (savePosition ignores zero or less) and kept in resumePosition
                // before resumeOrPlay chooses the next player.
                long pos = externalPlayState.c;
                resetExternalPlayState();
                savePosition(pos);
                resumePosition = pos;
                resumeOrPlay();
            }
    );

    // ==================== 外部字幕 SAF ====================
    public final ActivityResultLauncher<String[]> documentPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(),
            new LocalPlayCallbacks(this, 6)
    );

    /**
     * 切换横竖屏
     */
    public static void switchOrientation(LocalPlayActivity activity, boolean landscape) {
        activity.idleTimer.k();
        // 6 and 7 are the Android sensor-landscape and sensor-portrait orientation constants.
        activity.setRequestedOrientation(landscape ? 6 : 7);
    }

    /**
     * 查找已选中的轨道下标
     */
    public static int findSelectedTrack(List list) {
        // Returns the first selected entry, or -1 for an empty list or when none is selected.
        for (int i = 0; i < list.size(); i++) {
            if (((TrackInfo) list.get(i)).selected) {
                return i;
            }
        }
        return -1;
    }

    // ==================== 初始化 ====================

    @Override
    public final void init() {
        // 注册电池广播
        registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                RECEIVER_NOT_EXPORTED);

        // 重置播放器设置
        ExoEngine.O = 1;
        ExoEngine.P = false;
        ExoEngine.Q = false;
        ExternalSubtitleState.h = null;
        ExoEngine.T = false;
        ExoEngine.U = 1;

        videoView = binding.b;
        videoView.initPlayer();
        mainHandler = new Handler(Looper.getMainLooper());

        // Missing extras leave every value at null or 0, so the load task then receives videoId 0
        // and index 0.
        BaseBundle args = getIntent().getExtras();
        bucketName = args == null ? null : args.getString("bucketDisplayName");
        safTreeUri = args == null ? null : args.getString("safTreeUri");
        videoPath = args == null ? null : args.getString("videoPath");
        long videoId = args == null ? 0L : args.getLong("videoId", 0L);
        int index = args == null ? 0 : args.getInt("position", 0);

        showLoading();

        try {
            // If the executor rejects the load task, the spinner is removed and the page closes
            // instead of waiting for a playlist.
            executor.execute(new LocalPlaylistLoadTask(this, videoId, index));
        } catch (RejectedExecutionException e) {
            hideLoading();
            finish();
        }
    }

    /**
     * Chooses the slot to open. An id match wins, then a path match is tried, and fallbackIndex is
     * used only when neither an id nor a path was given. Example: with 5 entries, targetId 0, an
     * empty path and fallback 3, the result is 3. With targetId 42 and no entry with that id or
     * path, the result is -1 even though 3 is in range.
     */
    public static int findVideoIndex(ArrayList list, long targetId, String targetPath, int fallbackIndex) {
        if (list.isEmpty()) {
            return -1;
        }
        if (targetId > 0) {
            for (int i = 0; i < list.size(); i++) {
                VideoInfo video = (VideoInfo) list.get(i);
                if (video != null && video.getId() == targetId) {
                    return i;
                }
            }
        }
        if (!TextUtils.isEmpty(targetPath)) {
            for (int i = 0; i < list.size(); i++) {
                VideoInfo video = (VideoInfo) list.get(i);
                if (video != null && targetPath.equals(video.getPath())) {
                    return i;
                }
            }
        }
        if (targetId > 0 || !TextUtils.isEmpty(targetPath)
                || fallbackIndex < 0 || fallbackIndex >= list.size()) {
            return -1;
        }
        return fallbackIndex;
    }

    // ==================== 核心播放逻辑 ====================

    /**
     * 在页面存活时投递到主线程执行
     */
    public final void postIfAlive(Runnable action) {
        // The alive check runs both before posting and inside the posted runnable, because the
        // activity can finish between the two.
        Handler handler = mainHandler;
        if (handler != null && !isFinishing() && !isDestroyed()) {
            handler.post(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    action.run();
                }
            });
        }
    }

    /**
     * 恢复外部播放或启动内置播放器
     */
    public final void resumeOrPlay() {
        ExternalPlayState state = externalPlayState;
        // When a() is true, the saved mode picks the relaunch. A mode value other than -1 goes
        // through playWithType, and -1 goes through playExternal. If that relaunch returns false,
        // the state is reset and the built-in player takes over.
        if (state.a()) {
            // c(0) runs before the relaunch, and each launch method then calls c with its own
            // resolved position.
            state.c(0);
            ExternalPlayMode last = state.b;
            int lastMode = last == null ? -1 : last.a;
            if (lastMode != -1 && playWithType(lastMode)) {
                return;
            } else if (lastMode == -1 && playExternal()) {
                return;
            } else {
                resetExternalPlayState();
            }
        }
        playCurrent();
    }

    /**
     * 内置播放器播放（主线程）
     */
    public final void playCurrent() {
        // While externalPlayState.a() is true, control goes to resumeOrPlay instead of starting
        // the built-in view.
        if (externalPlayState.a()) {
            // 外部播放器在播放中，尝试恢复
            resumeOrPlay();
            return;
        }

        // An out-of-range index closes the page with a toast. finish also posts a RefreshEvent.
        if (videoList == null || currentIndex < 0 || currentIndex >= videoList.size()) {
            AppToasts.a(0, "视频不存在或已被删除");
            finish();
            return;
        }

        VideoInfo video = null;
        String path = null;
        // The loop skips forward past entries that fail PlaybackUtils.g. It never wraps to earlier entries,
        // and it finishes the page when nothing playable is left after the current index.
        while (currentIndex >= 0 && currentIndex < videoList.size()) {
            video = (VideoInfo) videoList.get(currentIndex);
            path = video == null ? null : video.getPath();
            if (video != null && PlaybackUtils.g(path)) {
                break;
            }
            // Example: currentIndex 1 fails the check, so the search starts at 2. If entries 2 and
            // 3 fail and 4 passes, currentIndex becomes 4 and the loop breaks on it.
            int nextIndex = findPlayableIndex(currentIndex + 1);
            if (nextIndex < 0) {
                AppToasts.a(0, "视频文件不存在或已被删除");
                finish();
                return;
            }
            currentIndex = nextIndex;
        }

        // This catches an entry that passed PlaybackUtils.g but still has no usable path.
        if (video == null || TextUtils.isEmpty(path)) {
            AppToasts.a(0, "视频不存在或已被删除");
            finish();
            return;
        }

        // 确保播放地址有效
        String url = PlaybackUtils.h(path);
        if (TextUtils.isEmpty(url)) {
            AppToasts.a(0, "视频地址无效");
            finish();
            return;
        }

        // 保存视频路径
        videoPath = path;

        // 清除恢复位置
        resumePosition = -1;

        // 生成 progressKey
        progressKey = PlaybackUtils.i(video);
        // The subtitle cache key comes from progressKey through PlaybackUtils.j, so it changes
        // with every video.
        if (controller != null && controller.subtitleView != null) {
            controller.subtitleView.setPlaySubtitleCacheKey(PlaybackUtils.j(progressKey));
        }

        // 重置字幕状态
        subtitlePath = null;
        subtitleLoaded = false;
        if (controller != null) {
            controller.subtitleHidden = false;
        }

        String title = video.getDisplayName();

        // The token and the current progressKey and SAF tree are copied into locals first, so the
        // background scan keeps this video's values even if a later playCurrent reassigns the
        // fields.
        int token = ++playToken;

        // 后台任务（带播放令牌）
        String sp = progressKey;
        String treeUri = safTreeUri;

        try {
            // A rejected scan is ignored, and playback still starts without an external subtitle.
            executor.execute(new LocalSubtitleScanTask(this, path, title, treeUri, token, sp));
        } catch (RejectedExecutionException ignored) {
        }

        // 按播放键加载 playerConfig
        if (playerConfig != null) {
            // The query part is dropped, so "a/b.mp4?x=1" becomes "a/b.mp4". URLs that differ only
            // in their query are treated as the same video for the play key.
            String baseKey = path.split("\\?", 2)[0];
            // 切换到其他视频时重置 st/et
            if (playKey != null && !TextUtils.equals(playKey, baseKey)) {
                PlayerConfigUtils.put(playerConfig, "st", 0);
                PlayerConfigUtils.put(playerConfig, "et", 0);
            }
            // The result of PlayKeys.c becomes the playKey that the next call compares against.
            playKey = PlayKeys.c(playerConfig, "_local", null, baseKey);
            if (controller != null) {
                controller.setPlayerConfig(playerConfig);
            }
        }

        if (controller != null) {
            // The skip tracker restarts for the new video. Message 1004 is removed before it is
            // re-sent 100 ms later, so only one copy is pending.
            controller.skipTracker.freshStart = true;
            controller.skipTracker.lastPosition = -1L;
            controller.handler.removeMessages(1004);
            controller.handler.sendEmptyMessageDelayed(1004, 100L);
            controller.setTitle(video.getDisplayName());
        }

        // 应用播放器设置
        NumberUtils.d(videoView, playerConfig);

        // 重置视频
        videoView.release();

        // The progress key is set before setUrl and start, so the new source is paired with its
        // key.
        videoView.setProgressKey(progressKey);
        videoView.setUrl(url);
        videoView.start();
    }

    // ==================== 外部播放器 ====================

    /**
     * 直接启动外部播放器
     */
    public final boolean playExternal() {
        // Returns false with a toast, leaving the built-in player running, when there is no valid
        // entry, the path fails PlaybackUtils.g or no intent can be built. pauseAndRelease runs
        // only once an intent exists.
        if (videoList == null || currentIndex < 0 || currentIndex >= videoList.size()) {
            AppToasts.a(0, "暂无可用的视频");
            return false;
        }
        VideoInfo video = (VideoInfo) videoList.get(currentIndex);
        String path = video == null ? null : video.getPath();

        if (!PlaybackUtils.g(path)) {
            AppToasts.a(0, "视频文件不存在");
            return false;
        }
        String url = PlaybackUtils.h(path);
        long pos = resolvePosition(video);
        String title = video.getDisplayName();

        // 通过 NumberUtils 构建外部播放器 intent
        Intent intent = NumberUtils.g(this, url, null, pos, title);
        if (intent == null) {
            AppToasts.a(0, "打开外部播放器失败");
            return false;
        }

        pauseAndRelease();

        // resumeOrPlay routes a saved mode value of -1 back to this method.
        ExternalPlayMode mode = new ExternalPlayMode(-1);
        externalPlayState.e(mode);
        externalPlayState.c(pos);

        // Any Throwable from launch resets the state and returns false. The built-in player stays
        // released at that point.
        try {
            externalPlayerLauncher.launch(intent);
            externalPlayState.b();
            if (controller != null) {
                String name = mode.a();
                controller.isExternalPlayer = true;
                controller.externalPlayerName = name;
                controller.playerChosenManually = false;
                controller.selectedPlayerIndex = -1;
                controller.refreshPlayerInfo();
            }
            return true;
        } catch (Throwable e) {
            resetExternalPlayState();
            AppToasts.a(0, "未找到可用的外部播放器");
            return false;
        }
    }

    /**
     * 根据 playerType 分发：
     * - 小于 10 → playExternal()
     * - 13 → 通过 NumberUtils.N 直接打开
     * - 其余 → 构建 intent 启动
     */
    public final boolean playWithType(int type) {
        if (type < 10) {
            return playExternal();
        }

        // Type 13 does not use externalPlayerLauncher. NumberUtils.N opens the player itself, and
        // only a Boolean TRUE result counts as success. Unlike the other branches, the built-in
        // player is released before the open is attempted.
        if (type == 13) {
            if (videoList == null || currentIndex < 0 || currentIndex >= videoList.size()) {
                AppToasts.a(0, "暂无可用的视频");
                return false;
            }
            VideoInfo video = (VideoInfo) videoList.get(currentIndex);
            String path = video == null ? null : video.getPath();
            if (!PlaybackUtils.g(path)) {
                AppToasts.a(0, "视频文件不存在");
                return false;
            }
            String url = PlaybackUtils.h(path);
            long pos = resolvePosition(video);
            String title = video.getDisplayName();

            // 停止当前播放器
            pauseAndRelease();

            ExternalPlayMode mode = ExternalPlayMode.b(type);
            externalPlayState.e(mode);
            externalPlayState.c(pos);

            Object ok;
            ok = NumberUtils.N(type, pos, this, url, title == null ? "" : title.toString(), null, null);
            if (!Boolean.TRUE.equals(ok)) {
                resetExternalPlayState();
                AppToasts.a(0, "打开 " + mode.a() + " 失败");
                return false;
            }
            externalPlayState.b();
            if (controller != null) {
                String name = mode.a();
                controller.isExternalPlayer = true;
                controller.externalPlayerName = name;
                controller.playerChosenManually = false;
                controller.selectedPlayerIndex = -1;
                controller.refreshPlayerInfo();
            }
            return true;
        }

        // Other types of 10 and above build an intent with NumberUtils.h and launch it through
        // externalPlayerLauncher, as playExternal does.
        if (videoList == null || currentIndex < 0 || currentIndex >= videoList.size()) {
            AppToasts.a(0, "暂无可用的视频");
            return false;
        }
        VideoInfo video = (VideoInfo) videoList.get(currentIndex);
        String path = video == null ? null : video.getPath();
        if (!PlaybackUtils.g(path)) {
            AppToasts.a(0, "视频文件不存在");
            return false;
        }
        String url = PlaybackUtils.h(path);
        long pos = resolvePosition(video);
        String title = video.getDisplayName();

        // 通过 NumberUtils 构建 intent
        Intent intent = NumberUtils.h(type, pos, this, url, title == null ? "" : title.toString(), null, null);
        if (intent == null) {
            AppToasts.a(0, "打开外部播放器失败");
            return false;
        }

        pauseAndRelease();

        ExternalPlayMode mode = ExternalPlayMode.b(type);
        externalPlayState.e(mode);
        externalPlayState.c(pos);

        try {
            externalPlayerLauncher.launch(intent);
            externalPlayState.b();
            if (controller != null) {
                String name = mode.a();
                controller.isExternalPlayer = true;
                controller.externalPlayerName = name;
                controller.playerChosenManually = false;
                controller.selectedPlayerIndex = -1;
                controller.refreshPlayerInfo();
            }
            return true;
        } catch (Throwable e) {
            resetExternalPlayState();
            AppToasts.a(0, "打开 " + mode.a() + " 失败");
            return false;
        }
    }

    /**
     * 清除外部播放状态并刷新控制器显示
     */
    public final void resetExternalPlayState() {
        // Clearing the controller's external flags makes refreshPlayerInfo show the built-in
        // player again.
        externalPlayState.d();
        if (controller != null) {
            controller.isExternalPlayer = false;
            controller.externalPlayerName = null;
            controller.refreshPlayerInfo();
        }
    }


    /**
     * Scans forward from start, with negative starts clamped to 0, for the first entry whose path
     * passes PlaybackUtils.g. Null entries are tested with a null path. Returns -1 when none
     * remain.
     */
    public final int findPlayableIndex(int start) {
        if (videoList == null) {
            return -1;
        }
        for (int index = Math.max(0, start); index < videoList.size(); index++) {
            VideoInfo video = (VideoInfo) videoList.get(index);
            if (PlaybackUtils.g(video == null ? null : video.getPath())) {
                return index;
            }
        }
        return -1;
    }


    // ==================== 外部字幕 ====================

    /**
     * 加载字幕文件到播放器
     */
    public final void loadSubtitle(String path, boolean userAction) {
        // Calls without a controller or subtitle view, with an empty path or with a path rejected
        // by PlayerScreenUtils.F return silently and leave the previous subtitle state unchanged.
        if (controller == null || controller.subtitleView == null) return;
        if (TextUtils.isEmpty(path)) return;
        if (!PlayerScreenUtils.F(path)) return;

        subtitlePath = path;
        subtitleLoaded = true;
        // Only a user action un-hides subtitles. An automatic load keeps the hidden choice and
        // just swaps the file.
        if (userAction) {
            controller.subtitleHidden = false;
        }
        controller.subtitleView.setSubtitlePath(path);

        // 触发字幕渲染
        if (!controller.subtitleHidden) {
            controller.subtitleView.setVisibility(View.VISIBLE);
        }
    }

    // ==================== 轨道记忆 ====================

    /**
     * 按当前视频已保存的记录查找轨道
     */
    public final TrackInfo findSavedTrack(List list, BasePlayer player) {
        // Exo players match on three saved values (groupIndex, trackIndex, id). mpv players match id against the id
        // stored under progressKey plus "_mpv_track". Any other player type, or no saved record,
        // returns null.
        if (player instanceof ExoPlayerAdapter) {
            int[] saved = AudioTrackStore.b(progressKey);
            if (saved != null) {
                for (TrackInfo track : (List<TrackInfo>) list) {
                    // A track matches only when all three values equal saved[0], saved[1] and
                    // saved[2] in that order.
                    if (track.groupIndex == saved[0] && track.trackIndex == saved[1] && track.id == saved[2]) {
                        return track;
                    }
                }
            }
        } else if (player instanceof MpvPlayerAdapter) {
            String key = progressKey;
            int trackId = -1;
            if (key != null && key.length() > 0) {
                // Example: progressKey "k" reads the int stored under "k_mpv_track". A missing
                // entry gives -1, so no track is returned.
                trackId = AudioTrackStore.a().getInt(key.concat("_mpv_track"), -1);
            }
            if (trackId >= 0) {
                for (TrackInfo track : (List<TrackInfo>) list) {
                    if (track.id == trackId) {
                        return track;
                    }
                }
            }
        }
        return null;
    }

    // ==================== 进度管理 ====================

    /**
     * 解析播放位置
     */
    public final long resolvePosition(VideoInfo video) {
        // Falls back in order: the live player position, then the stored position for this video's
        // key, then externalPlayState.c. Each step runs only while the value is still zero or
        // less. Example: the player reports 0 and the store holds 90000, so 90000 is returned.
        long pos = 0;
        try {
            if (videoView != null) {
                // Any Throwable from getCurrentPosition leaves pos at 0 so the fallbacks run.
                pos = Math.max(0L, videoView.getCurrentPosition());
            }
        } catch (Throwable ignored) {
        }
        if (pos <= 0 && video != null) {
            String key = PlaybackUtils.i(video);
            pos = positionStore.s(key);
        }
        if (pos <= 0) {
            pos = externalPlayState.c;
        }
        return Math.max(0L, pos);
    }

    /**
     * 保存播放进度
     */
    public final void savePosition(long ms) {
        // Zero or negative positions are ignored, so a return that carries no position never
        // overwrites a stored one with 0.
        if (ms <= 0 || videoList == null || currentIndex < 0 || currentIndex >= videoList.size())
            return;
        VideoInfo video = (VideoInfo) videoList.get(currentIndex);
        String key = PlaybackUtils.i(video);
        if (!TextUtils.isEmpty(key)) {
            positionStore.y(ms, key);
        }
    }

    /**
     * 暂停并释放播放器资源
     */
    public final void pauseAndRelease() {
        // pause and release are wrapped separately, so a failing pause still lets release run.
        if (videoView != null) {
            try {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            } catch (Throwable ignored) {
            }
            try {
                videoView.release();
            } catch (Throwable ignored) {
            }
        }
    }

    // ==================== 生命周期 ====================

    @Override
    public final void finish() {
        super.finish();
        // Posts RefreshEvent(0, "") on every close, including the error exits in playCurrent and
        // init.
        AppEventBus.b().f(new RefreshEvent(0, ""));
    }

    @Override
    public final boolean isOrientationLocked() {
        return false;
    }

    @Override
    public final boolean shouldHideSystemBars(boolean hasFocus) {
        return false;
    }

    @Override
    public final void onBackPressed() {
        // Back goes first to idleTimer.i() and then to the video controller. The activity closes
        // only when both decline.
        if (idleTimer.i()) return;
        if (videoView != null && videoView.mVideoController != null && videoView.mVideoController.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (orientationHelper != null) {
            orientationHelper.b(!ScreenInfo.o());
        }
        // While externalPlayState.a() is true, resume and pause leave the built-in view alone,
        // because it was released for the external launch.
        if (!externalPlayState.a() && videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (orientationHelper != null) {
            orientationHelper.a();
        }
        if (!externalPlayState.a() && videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controller != null) {
            controller.updateOrientationLabel();
        }
        if (orientationHelper != null) {
            int mode = ScreenInfo.o() ? 1 : 2;
            orientationHelper.d = mode;
            orientationHelper.f = mode;
            orientationHelper.e = true;
        }
    }

    @Override
    public final void onDestroy() {
        // 处理弹窗
        Reference<SpeedPopup> speedRef = SpeedPopup.g;
        // A popup still showing is dismissed, then the static reference is cleared.
        SpeedPopup speedPopup = speedRef == null ? null : speedRef.get();
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }
        SpeedPopup.g = null;
        PlayerScreenTracker.e.b();


        super.onDestroy();
        idleTimer.l();

        if (mainHandler != null) {
            // After this, postIfAlive posts nothing, so late background results are dropped.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, and
            // that case is ignored here.
            unregisterReceiver(batteryReceiver);
        } catch (IllegalArgumentException ignored) {
        }



        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        // shutdownNow tries to stop the running background task and drops queued ones. Later
        // execute calls throw RejectedExecutionException, which init and playCurrent catch.
        executor.shutdownNow();
    }

    // ==================== 事件处理 ====================

    @Override
    @BusSubscriber(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        // Only event 14 carrying a BatteryInfo payload updates the battery view. All other events are
        // ignored.
        if (event.a == 14) {
            if (controller != null && controller.batteryView != null
                    && event.b instanceof BatteryInfo) {
                BatteryInfo bi = (BatteryInfo) event.b;
                controller.batteryView.setLevel(bi.a, bi.b);
            }
        }
    }

}
