package com.github.tvbox.osc.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.LiveRestoreTask;
import androidx.base.ExoEngine;
import androidx.base.AppHttp;
import androidx.base.TaggedGetRequest;
import androidx.base.WebViewScriptTask;
import androidx.base.TaggedHttpClient;
import androidx.base.CastUrlHelper;
import androidx.base.LiveSpiderPrepareTask;
import androidx.base.LiveFavorites;
import androidx.base.PlayerInsetsHelper;
import androidx.base.PlayerScreenUtils;
import androidx.base.CoroutineHelper;
import androidx.base.LiveButtonClickListener;
import androidx.base.LiveStreamCache;
import androidx.base.PlayerSettingEvent;
import androidx.base.ExternalSubtitleState;
import androidx.base.LivePlayTarget;
import androidx.base.ItemSpacingDecoration;
import androidx.base.LiveViewListener;
import androidx.base.BusSubscriber;
import androidx.base.LiveScreenTask;
import androidx.base.UrlHelper;
import androidx.base.VodControlReceiver;
import androidx.base.AppEventBus;
import androidx.base.RefreshEvent;
import androidx.base.LivePipHelper;
import androidx.base.LiveScreenCallbacks;
import androidx.base.PlayerSettingsContent;
import androidx.base.AppToasts;
import androidx.base.BackgroundThreadFactory;
import androidx.base.LiveOrientationHandler;
import androidx.base.LiveWebPageState;
import androidx.base.ActiveCast;
import androidx.base.LiveTimerTask;
import androidx.base.CastDevicePicker;
import androidx.base.LiveConfigLoadCallback;
import androidx.base.NumberUtils;
import androidx.base.ChannelListCommitCallback;
import androidx.base.LiveLocalServerProbe;
import androidx.base.LivePlaylistCallback;
import androidx.base.LiveSourceLoader;
import androidx.base.BatteryInfo;
import androidx.base.PlaceholderCache;
import androidx.base.PausablePlayerScreen;
import androidx.base.LiveSourcePlayer;
import androidx.base.ChannelSourceStore;
import androidx.base.LiveGroupAdapter;
import androidx.base.PlayerScreenTracker;
import androidx.base.GroupPasswordDialog;
import androidx.base.StatusBarIcons;
import androidx.base.LiveChannelAdapter;
import androidx.base.LivePlayType;
import androidx.base.PlaybackUtils;
import androidx.base.ChannelEpgCallback;
import androidx.base.ApiConfig;
import androidx.base.LiveLayoutHelper;
import androidx.base.ScreenSignalRunnable;
import androidx.base.LivePlaylist;
import androidx.base.SettingsSheetDialog;
import androidx.base.CloudBackupSettings;
import androidx.base.ScrollToPositionTask;
import androidx.base.GroupPasswordListener;
import androidx.base.OrientationWatcher;
import androidx.base.SettingsPanelManager;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.bean.CastVideo;
import com.github.tvbox.osc.bean.Epg;
import com.github.tvbox.osc.bean.EpgData;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.bean.LivePlayerManager;
import com.github.tvbox.osc.bean.Subscription;
import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.player.controller.LiveNewController;
import com.github.tvbox.osc.receiver.BatteryReceiver;
import com.github.tvbox.osc.service.PlayService;
import com.github.tvbox.osc.ui.widget.CastingOverlayView;
import com.github.tvbox.osc.ui.widget.MyBatteryView;
import com.github.tvbox.osc.ui.widget.PlayerMenuView;
import com.github.tvbox.osc.ui.widget.PlayerTitleView;
import com.github.tvbox.osc.ui.widget.drawer.PlayerDrawerHost;
import com.github.tvbox.osc.util.EpgHelper;
import com.github.tvbox.osc.util.SubscriptionHelper;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class LiveActivity extends BaseActivity implements PausablePlayerScreen {

    /**
     * One worker thread, so queued lookups run one at a time in submission order.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(new BackgroundThreadFactory(9));

    public static final Pattern encryptedPrefixPattern =
            Pattern.compile("^[A-Za-z0-9]{8}\\*\\*");

    /**
     * Only an input starting with "2423", or with 8 letters or digits followed by "**", goes to
     * ApiConfig.b. The key is whatever follows ";pk;" in pk, e.g. "a;pk;K" gives "K". Any failure or
     * empty result returns the input unchanged (untrimmed).
     */
    public static String decodeEncryptedUrl(String url, String pk) {
        if (url == null) return null;
        String trimmed = url.trim();
        if (!trimmed.startsWith("2423") && !encryptedPrefixPattern.matcher(trimmed).find()) {
            return url;
        }
        String key = null;
        if (pk != null) {
            int idx = pk.indexOf(";pk;");
            if (idx >= 0) {
                key = pk.substring(idx + 4);
            }
        }
        try {
            String result = ApiConfig.b(url, key);
            return (result != null && !result.isEmpty()) ? result : url;
        } catch (Throwable t) {
            return url;
        }
    }

    public TextView tvTime, tvNetSpeed;
    public LinearLayout flInfo;
    public LinearLayout flDetailPane;
    public View bg_scrim;
    public MyVideoView videoView;
    public LinearLayout tvLeftChannelList;
    public RecyclerView mGroupGridView;
    public RecyclerView mChannelGridView;
    public LiveGroupAdapter groupAdapter;
    public LiveChannelAdapter liveChannelAdapter;
    public TextView channelBarName, channelEpgLine, tvSource;
    public LinearLayout mainLayout;
    public View playerArea, rootView;
    public boolean isTablet = false;
    public int groupIndex = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final ArrayList<LiveChannelGroup> groups = new ArrayList<>();

    /**
     * -1 means no channel is selected yet.
     */
    public int channelIndex = -1;

    public int sourceRetryCount = 0;

    // 当前播放重试次数
    public int playRetryCount = 0;

    // 是否处于重试流程中（防止切换时清零播放重试次数）
    public boolean wasRetrying = false;

    public boolean isResolving = false;

    public LiveChannelItem currentChannel = null;

    public final LivePlayerManager livePlayerManager = new LivePlayerManager();

    public final ArrayList<Integer> unlockedGroups = new ArrayList<>();

    public String currentLiveUrl = null;

    public boolean configLoadTried = false;

    public View llInfo;
    public int epgRequestSeq = 0;
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public CastingOverlayView castingOverlay;
    public final BatteryReceiver batteryReceiver = new BatteryReceiver();

    public boolean isCasting = false;
    public boolean castStarting = false;

    public final SettingsPanelManager drawerController = new SettingsPanelManager(29, false);

    /**
     * Incremented on every reload and in onDestroy. Async work captures it and gives up when it no
     * longer matches.
     */
    public int loadGeneration = 0;
    public boolean needsRefresh = false;
    public EpgData epgData = null;

    public final LiveScreenTask autoHideRunnable = new LiveScreenTask(this, 1);

    public boolean lightStatus = false;
    public boolean lightStatusInitialized = false;

    public LivePipHelper pipHelper;
    public final LiveScreenTask pipRetryRunnable = new LiveScreenTask(this, 2);

    public OrientationWatcher orientationHelper;

    public int requestSeq;

    public LiveSourceLoader liveLoader;

    /**
     * p=false cancels the PiP retry. It leaves everything running while in picture-in-picture, and
     * otherwise stops the play service only if the control receiver is registered or CoroutineHelper.o()
     * holds. p=true starts the service with title "<name>&&直播" and pauses on failure. On success
     * it enables control broadcasts and retries PiP after 400 ms.
     */
    public static void setPlaybackActive(LiveActivity a, boolean p) {
        Handler h = a.mainHandler;
        LiveScreenTask r = a.pipRetryRunnable;
        boolean ok = false;
        if (!p) {
            h.removeCallbacks(r);
            a.getPipHelper().e = false;
            if (a.isInPictureInPictureMode()) return;
            if (a.vodControlReceiver == null && !CoroutineHelper.o()) return;
            PlayService.stop();
            a.setVodControlEnabled(false);
        } else if (a.videoView != null && a.currentChannel != null) {
            String nm = a.currentChannel.getChannelName();
            if (nm == null) {
                nm = "直播";
            }
            boolean f = LiveWebPageState.g();
            String t = nm.concat("&&直播");
            MyVideoView v = a.videoView;
            if (v != null) {
                ok = PlayService.start(v, t, "", "", "", true, f);
            }
            if (!ok) {
                a.pausePlayback();
                return;
            }
            a.setVodControlEnabled(true);
            h.removeCallbacks(r);
            h.postDelayed(r, 400L);
        } else {
            a.pausePlayback();
        }
    }

    /**
     * Returns {groupIndex, channelIndex}. Pass 1 searches only the first group with the given
     * name. Pass 2 searches all groups for the channel name. Pass 3 falls back to channel 0 of the
     * first group without a password, or of group 0 when every group is locked.
     */
    public static int[] locateChannel(String channelName, ArrayList<LiveChannelGroup> groupList, String groupName) {
        int foundGroup = -1;
        int foundChannel = -1;
        if (!TextUtils.isEmpty(groupName)) {
            for (LiveChannelGroup group : groupList) {
                if (group == null || !groupName.equals(group.getGroupName())) {
                    continue;
                }
                ArrayList<LiveChannelItem> channels = group.getLiveChannels();
                if (channels != null) {
                    for (LiveChannelItem item : channels) {
                        if (item != null && item.getChannelName() != null && item.getChannelName().equals(channelName)) {
                            foundGroup = group.getGroupIndex();
                            foundChannel = item.getChannelIndex();
                            break;
                        }
                    }
                }
                // 只查找第一个同名分组
                break;
            }
        }
        if (foundGroup == -1) {
            for (LiveChannelGroup group : groupList) {
                if (group == null) {
                    continue;
                }
                ArrayList<LiveChannelItem> channels = group.getLiveChannels();
                if (channels == null) {
                    continue;
                }
                for (LiveChannelItem item : channels) {
                    if (item != null && item.getChannelName() != null && item.getChannelName().equals(channelName)) {
                        foundGroup = group.getGroupIndex();
                        foundChannel = item.getChannelIndex();
                        break;
                    }
                }
                if (foundGroup != -1) {
                    break;
                }
            }
        }
        if (foundGroup == -1) {
            foundChannel = 0;
            foundGroup = 0;
            for (LiveChannelGroup group : groupList) {
                if (group != null && TextUtils.isEmpty(group.getGroupPassword())) {
                    foundGroup = group.getGroupIndex();
                    break;
                }
            }
        }
        return new int[]{foundGroup, foundChannel};
    }

    public final LivePipHelper getPipHelper() {
        if (pipHelper == null) {
            pipHelper = new LivePipHelper(this, new LiveScreenCallbacks(this));
        }
        return pipHelper;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public final void cancelLoadingState() {
        mainHandler.removeCallbacks(autoHideRunnable);
        super.cancelLoadingState();
    }

    /**
     * Re-arms the 40 s auto-hide; cancelLoadingState and cancelPendingHide remove it.
     */
    @Override
    public final void scheduleAutoHide() {
        super.scheduleAutoHide();
        mainHandler.removeCallbacks(autoHideRunnable);
        mainHandler.postDelayed(autoHideRunnable, 40000L);
    }

    @Override
    public final void cancelPendingHide() {
        mainHandler.removeCallbacks(autoHideRunnable);
        super.cancelPendingHide();
    }

    public final void applyFullscreen(boolean isFullscreen) {
        if (isFullscreen) {
            applyWindowInsets(true);
            if (flDetailPane != null) flDetailPane.setVisibility(View.GONE);
            if (bg_scrim != null) bg_scrim.setVisibility(View.GONE);
            if (playerArea != null) {
                playerArea.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                LiveLayoutHelper.b(playerArea, false);
            }
            if (videoView != null) videoView.w();
        } else {
            applyWindowInsets(false);
            drawerController.k();
            showDetailPane();
            if (videoView != null) videoView.w();
        }
    }

    /**
     * The status overlay's top margin is its base margin plus, in fullscreen, the status bar or
     * cutout top inset. A 24 px base with an 80 px inset gives 104 px.
     */
    public final void applyWindowInsets(boolean fullscreen) {
        if (isFinishing()) return;
        boolean landscapePhone = PlayerInsetsHelper.b(
                fullscreen, isTablet, getResources().getConfiguration());
        if (landscapePhone) {
            enterImmersive();
        } else {
            exitImmersive();
        }
        PlayerInsetsHelper.a(rootView, !fullscreen, isTablet, new ScreenSignalRunnable(this, 4));
        if (videoView != null && videoView.statusOverlay != null) {
            ViewGroup.LayoutParams lp = videoView.statusOverlay.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
                int y = 0;
                if (fullscreen) {
                    WindowInsetsCompat ins = ViewCompat.getRootWindowInsets(videoView);
                    if (ins != null) y = ins.getInsetsIgnoringVisibility(
                            WindowInsetsCompat.Type.statusBars()
                                    | WindowInsetsCompat.Type.displayCutout()).top;
                }
                flp.topMargin = videoView.statusOverlayMargin + y;
                videoView.statusOverlay.setLayoutParams(flp);
            }
        }
    }

    /**
     * Keeps only non-empty groups and numbers them densely. Channel numbers run on across groups,
     * so groups of 3 and 2 channels get numbers 1-3 and 4-5. Returns false and leaves groups
     * unchanged when nothing usable was parsed.
     */
    public final boolean applyParsedGroups(LivePlaylist config) {
        ArrayList<LiveChannelGroup> parsed = new ArrayList<>();
        if (config != null) {
            String epgUrl = "";
            String logo = "";
            try {
                String liveUrl = Hawk.get("live_url", "");
                if (!TextUtils.isEmpty(liveUrl)) {
                    for (Subscription s : SubscriptionHelper.getSubscriptions()) {
                        if (s != null && s.getType() == 1 && liveUrl.equals(s.getUrl())) {
                            epgUrl = s.getEpg();
                            logo = s.getLogo();
                            break;
                        }
                    }
                }
            } catch (Throwable th) {
                PlayerScreenUtils.l("ApiConfig", th);
                logo = "";
            }
            // EPG source precedence: the type-1 subscription matching live_url, then config.b,
            // then the stored epg_url. Any non-empty result is written back to epg_url.
            if (TextUtils.isEmpty(epgUrl) && !TextUtils.isEmpty(config.b)) {
                epgUrl = config.b;
            }
            if (TextUtils.isEmpty(epgUrl)) {
                epgUrl = Hawk.get("epg_url", "");
            }
            if (!TextUtils.isEmpty(epgUrl)) {
                Hawk.put("epg_url", epgUrl);
            }
            int groupCounter = 0;
            int channelNum = 0;
            for (LiveChannelGroup group : (ArrayList<LiveChannelGroup>) config.a) {
                if (group != null && group.getLiveChannels() != null && !group.getLiveChannels().isEmpty()) {
                    group.setGroupIndex(groupCounter++);
                    int channelCounter = 0;
                    for (LiveChannelItem item : group.getLiveChannels()) {
                        item.setChannelIndex(channelCounter++);
                        channelNum++;
                        item.setChannelNum(channelNum);
                        // Channels without a tvg name fall back to their display name for EPG
                        // matching.
                        if (TextUtils.isEmpty(item.getTvgName())) {
                            item.setTvgName(item.getChannelName());
                        }
                        item.applyLiveEpgTemplate(epgUrl, logo);
                    }
                    parsed.add(group);
                }
            }
        }
        if (parsed.isEmpty()) {
            return false;
        }
        groups.clear();
        groups.addAll(parsed);
        cancelPendingHide();
        onGroupsLoaded();
        return true;
    }

    /**
     * Rebuilds the favourites group at position 0 from the stored keys. Groups matched by LiveFavorites.R
     * are removed first and skipped while collecting, so repeated calls do not stack copies.
     * Copies are numbered 0.. for index and 1.. for channel number.
     */
    public final void addFavoritesGroup() {
        ArrayList<LiveChannelGroup> groupList = this.groups;
        for (int i = groupList.size() - 1; i >= 0; i--) {
            if (LiveFavorites.R(groupList.get(i))) groupList.remove(i);
        }

        if (groupList != null && !groupList.isEmpty()) {
            Set<String> favChannels = LiveFavorites.e();
            if (!favChannels.isEmpty()) {
                ArrayList<LiveChannelItem> collectedChannels = new ArrayList<>();
                int channelIndexCounter = 0;

                for (LiveChannelGroup group : groupList) {
                    if (group != null && group.getLiveChannels() != null &&
                            !LiveFavorites.R(group)) {
                        String groupName = group.getGroupName();
                        for (LiveChannelItem channel : group.getLiveChannels()) {
                            if (channel != null) {
                                String key = LiveFavorites.W(groupName, channel.getChannelName());
                                if (favChannels.contains(key)) {
                                    LiveChannelItem newChannel = new LiveChannelItem();
                                    newChannel.setChannelIndex(channelIndexCounter++);
                                    newChannel.setChannelNum(channelIndexCounter);
                                    newChannel.setChannelName(channel.getChannelName());
                                    newChannel.setChannelSourceNames(channel.getChannelSourceNames());
                                    newChannel.setChannelUrls(channel.getChannelUrls());
                                    newChannel.setSourceIndex(channel.getSourceIndex());
                                    newChannel.setinclude_back(channel.getinclude_back());
                                    newChannel.setUserAgent(channel.getUserAgent());
                                    newChannel.setOrigin(channel.getOrigin());
                                    newChannel.setReferer(channel.getReferer());
                                    newChannel.setHttpHeaders(channel.getHttpHeaders());
                                    newChannel.setClick(channel.getClick());
                                    newChannel.setParse(channel.getParse());
                                    newChannel.setEpg(channel.getEpg());
                                    newChannel.setLogo(channel.getLogo());
                                    newChannel.setTvgId(channel.getTvgId());
                                    newChannel.setTvgName(channel.getTvgName());
                                    newChannel.setNumber(channel.getNumber());
                                    newChannel.setFormat(channel.getFormat());
                                    newChannel.setForceKey(channel.isForceKey());
                                    newChannel.setCatchup(channel.getCatchup());
                                    newChannel.setDrm(channel.getDrm());
                                    collectedChannels.add(newChannel);
                                }
                            }
                        }
                    }
                }

                if (!collectedChannels.isEmpty()) {
                    LiveChannelGroup favoriteGroup = new LiveChannelGroup();
                    favoriteGroup.setGroupName("我的收藏");
                    favoriteGroup.setGroupPassword("");
                    favoriteGroup.setLiveChannels(collectedChannels);
                    groupList.add(0, favoriteGroup);
                }
            }
        }

        // Group indexes must equal list positions, because groups are later looked up with
        // groups.get(getGroupIndex()).
        for (int i = 0; i < groupList.size(); i++) {
            groupList.get(i).setGroupIndex(i);
        }
    }

    public final void resetPendingChannel() {
        needsRefresh = false;
        epgData = null;
    }

    public final int findFirstUnlockedGroup() {
        for (LiveChannelGroup group : groups) {
            if (TextUtils.isEmpty(group.getGroupPassword())) {
                return group.getGroupIndex();
            }
        }
        return -1;
    }

    /**
     * Locked or out-of-range groups yield a fresh empty list. Adding to it never changes a group.
     */
    public final ArrayList<LiveChannelItem> getChannelsOfGroup(int groupIndex) {
        if (groupIndex < 0 || groupIndex >= groups.size()) return new ArrayList<>();
        if (isGroupLocked(groupIndex)) return new ArrayList<>();
        ArrayList<LiveChannelItem> channels = groups.get(groupIndex).getLiveChannels();
        return channels != null ? channels : new ArrayList<>();
    }

    public final boolean isGroupEmpty(int groupIndex) {
        return groupIndex < 0 || groupIndex >= groups.size() ||
                groups.get(groupIndex).getLiveChannels() == null ||
                groups.get(groupIndex).getLiveChannels().isEmpty();
    }

    /**
     * Returns {group, channel} for the next (dir > 0) or previous channel. It wraps inside the
     * current group unless live_cross_group is set. The cross-group search skips locked groups,
     * empty groups and the current group. For 3 groups with current 1, going forward tries 2, then
     * 0, then 1 (rejected). tries then exceeds 3 and g falls back to the current group.
     */
    public final Integer[] nextChannelPosition(int dir) {
        int g = groupIndex, ch = channelIndex;
        if (dir > 0) {
            ch++;
            if (ch >= getChannelsOfGroup(g).size()) {
                if (Hawk.get("live_cross_group", false)) {
                    int total = groups.size();
                    int tries = 0;
                    do {
                        g = (g + 1) % total;
                        tries++;
                    } while ((!TextUtils.isEmpty(groups.get(g).getGroupPassword())
                            || isGroupEmpty(g) || g == groupIndex) && tries <= total);
                    // Every other group was rejected, so stay in the current group and wrap to its
                    // first channel.
                    if (tries > total) g = groupIndex;
                }
                ch = 0;
            }
        } else {
            ch--;
            if (ch < 0) {
                if (Hawk.get("live_cross_group", false)) {
                    int total = groups.size();
                    int tries = 0;
                    do {
                        g = (g - 1 + total) % total;
                        tries++;
                    } while ((!TextUtils.isEmpty(groups.get(g).getGroupPassword())
                            || isGroupEmpty(g) || g == groupIndex) && tries <= total);
                    if (tries > total) g = groupIndex;
                }
                // A target group that yields no channels, such as one still locked, falls back to
                // the last channel of the current group. The result is never below 0.
                ch = getChannelsOfGroup(g).size() - 1;
                if (ch < 0) {
                    g = groupIndex;
                    ch = Math.max(0, getChannelsOfGroup(g).size() - 1);
                }
            }
        }
        return new Integer[]{g, ch};
    }

    /**
     * For a set live_url, the config list is replaced by one placeholder group. Its name is ApiConfig.B()
     * plus "?do=live&type=txt&ext=" and the URL-safe, unwrapped Base64 of the address; "abc" would
     * encode to "YWJj". The branch below decodes ext back to recover the address.
     */
    public final void reloadIfSourceChanged() {
        currentLiveUrl = Hawk.get("live_url", "");
        if (!TextUtils.isEmpty(currentLiveUrl)) {
            ArrayList<LiveChannelGroup> liveChannelGroupList = ApiConfig.q().d;
            liveChannelGroupList.clear();
            if (!TextUtils.isEmpty(currentLiveUrl)) {
                String api = currentLiveUrl;
                try {
                    String b64 = Base64.encodeToString(
                            api.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
                    LiveChannelGroup liveSource = new LiveChannelGroup();
                    String ep = ApiConfig.B() + "?do=live&type=txt&ext=" + b64;
                    liveSource.setGroupName(ep);
                    liveChannelGroupList.add(liveSource);
                } catch (Throwable th) {
                    PlayerScreenUtils.l("ApiConfig", th);
                }
            }
        }
        ArrayList<LiveChannelGroup> cfgGroups = ApiConfig.q().d;

        if (cfgGroups == null || cfgGroups.isEmpty()) {
            // With no live_url, the config is loaded once. configLoadTried stops a second
            // automatic attempt until a load succeeds or reloadLiveSource clears it.
            if (TextUtils.isEmpty(currentLiveUrl) && !configLoadTried) {
                configLoadTried = true;
                int gen = loadGeneration;
                scheduleAutoHide();
                ApiConfig.q().m(true, false, new LiveConfigLoadCallback(this, gen));
                return;
            }
            AppToasts.a(1, "频道列表为空，点击屏幕重试");
            cancelLoadingState();
            return;
        }
        configLoadTried = false;
        // Only a single group whose name starts with the loopback prefix is handled as a
        // subscription. Any other list is used as ready-made groups.
        if (cfgGroups.size() == 1 && cfgGroups.get(0).getGroupName().startsWith("http://127.0.0.1")) {
            String fid = cfgGroups.get(0).getGroupName();
            int gen = loadGeneration;
            String apiUrl = null;
            try {
                apiUrl = Uri.parse(fid).getQueryParameter("ext");
                String ad = new String(Base64.decode(apiUrl, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
                apiUrl = ad;
            } catch (Throwable th) {
            }
            if (apiUrl == null || apiUrl.trim().isEmpty()) {
                AppToasts.a(1, "直播订阅地址无效，点击屏幕重试");
                cancelLoadingState();
                return;
            }
            apiUrl = apiUrl.trim();
            scheduleAutoHide();
            final String fApi = apiUrl;
            Subscription matchedSub = null;
            if (fApi != null && !fApi.isEmpty()) {
                try {
                    for (Subscription s : SubscriptionHelper.getSubscriptions()) {
                        if (s != null && s.getType() == 1 && fApi.equals(s.getUrl())) {
                            matchedSub = s;
                            break;
                        }
                    }
                } catch (Throwable th) {
                }
            }

            boolean hasSp = fApi.contains(".py") || fApi.replace(".json", "").contains(".js") || fApi.startsWith("csp_");
            boolean isUrl = fApi.startsWith("http") || fApi.startsWith("clan://");
            if ((matchedSub != null && matchedSub.hasLiveSpider()) || hasSp || !isUrl) {
                // Re-arms the 40 s auto-hide so the slower preparation does not run against the
                // earlier deadline.
                mainHandler.removeCallbacks(autoHideRunnable);
                mainHandler.postDelayed(autoHideRunnable, 40000L);
                final int g2 = gen;
                final Subscription fMs = matchedSub;
                final boolean finalIsUrl = isUrl;
                Thread th = new Thread(new LiveSpiderPrepareTask(this, fMs, g2, fApi, finalIsUrl), "LiveSpiderPrepare");
                th.setDaemon(true);
                th.start();
            } else {
                ApiConfig.q().L(null);
                int fGen = gen;
                String fUrl = UrlHelper.e(fApi);
                fetchLiveUrl(fGen, fUrl);
            }
        } else {
            ArrayList<LiveChannelGroup> g = groups;
            g.clear();
            g.addAll(cfgGroups);
            cancelPendingHide();
            onGroupsLoaded();
        }
    }

    /**
     * Rebuilds the favourites group first so indexes are final before the list is shown and the
     * last channel is restored.
     */
    public final void onGroupsLoaded() {
        addFavoritesGroup();
        groupAdapter.submitList(new ArrayList<>(groups), null);
        if (groups.isEmpty()) {
            return;
        }
        String lastName = Hawk.get("last_live_channel_name", "");
        String lastGroup = Hawk.get("last_live_channel_group", "");
        int gen = loadGeneration;
        if (TextUtils.isEmpty(lastName)) {
            int first = findFirstUnlockedGroup();
            playChannel(gen, first < 0 ? 0 : first, 0);
            return;
        }
        // The copy keeps the background search independent of later changes to groups. gen lets
        // playChannel drop the result if a reload happened meanwhile.
        ArrayList<LiveChannelGroup> snapshot = new ArrayList<>(groups);
        int totalChannels = 0;
        for (LiveChannelGroup group : snapshot) {
            if (group == null) {
                continue;
            }
            ArrayList<LiveChannelItem> channels = group.getLiveChannels();
            if (channels != null) {
                totalChannels += channels.size();
            }
        }
        // Up to 500 channels are searched inline. Larger lists go to the single-thread executor so
        // the main thread is not blocked.
        if (totalChannels <= 500) {
            int[] pos = locateChannel(lastName, snapshot, lastGroup);
            playChannel(gen, pos[0], pos[1]);
            return;
        }
        // 频道较多时在后台线程中查找上次播放的位置
        backgroundExecutor.execute(new LiveRestoreTask(this, snapshot, lastName, lastGroup, gen));
    }

    public final void showDetailPane() {
        if (mainLayout == null || playerArea == null || flDetailPane == null) return;
        if (videoView != null && videoView.q) {
            applyFullscreen(true);
            return;
        }
        if (rootView != null)
            rootView.setBackground(null);
        boolean landscape = PlaceholderCache.E(isTablet, getResources().getConfiguration());
        LiveLayoutHelper.c(mainLayout, playerArea, flDetailPane, bg_scrim, landscape, false);
        LiveLayoutHelper.b(playerArea, landscape);
        LiveLayoutHelper.a(flDetailPane, flDetailPane, landscape);
        flDetailPane.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the initial channel after a load. It is ignored when the load generation has moved
     * on, the activity is ending, or a channel is already playing. Invalid indexes are clamped to
     * channel 0 of the requested group, or of the first unlocked group.
     */
    public final void playChannel(int gen, int groupIdx, int channelIdx) {
        if (gen != loadGeneration) return;
        if (isFinishing() || isDestroyed()) return;
        if (currentChannel != null) return;
        if (videoView == null || groupAdapter == null) return;

        int gi = groupIdx;
        int chi = channelIdx;

        if (gi >= 0 && gi < groups.size()) {
            ArrayList<LiveChannelItem> chs = groups.get(gi).getLiveChannels();
            int chCount = chs == null ? 0 : chs.size();
            if (chi < 0 || chi >= chCount) {
                chi = 0;
            }
        } else {
            gi = findFirstUnlockedGroup();
            if (gi < 0) gi = 0;
            chi = 0;
        }

        livePlayerManager.init(videoView);
        groupAdapter.i(gi);

        // A locked group asks for the password first. The GroupPasswordListener listener carries the chosen indexes
        // for after the dialog.
        if (isGroupLocked(gi)) {
            GroupPasswordDialog dialog = new GroupPasswordDialog(this);
            dialog.setOnListener(new GroupPasswordListener(this, gi, chi));
            dialog.show();
            return;
        }
        switchChannel(gi, chi, true);
    }

    public final LiveTimerTask sourceTimeoutRunnable = new LiveTimerTask(this, 0);
    public final LiveScreenTask epgTimeoutRunnable = new LiveScreenTask(this, 3);

    /**
     * Arms the failure timer for the current stream. live_connect_timeout defaults to 4 and is
     * capped at 4. 0 posts the EPG timeout after 30 s; 3 posts the source timeout after 15 s, and
     * 4 or more after 20 s. Nothing is armed when LiveWebPageState.g() is true.
     */
    public final void refreshChannelList() {
        mainHandler.removeCallbacks(sourceTimeoutRunnable);
        mainHandler.removeCallbacks(epgTimeoutRunnable);
        if (LiveWebPageState.g()) return;
        int timeoutSec = Hawk.get("live_connect_timeout", 4);
        int maxRetry = Math.min(timeoutSec, 4);
        if (maxRetry == 0) {
            mainHandler.postDelayed(epgTimeoutRunnable, 30000L);
        } else {
            mainHandler.postDelayed(sourceTimeoutRunnable, (long) maxRetry * 5000);
        }
    }

    /**
     * An explicit loopback host and port gets a probe thread before loading. Uri.getPort returns
     * -1 when no port is given, which skips the probe.
     */
    public final void fetchLiveUrl(int gen, String api) {
        int port = -1;
        boolean loop = false;
        try {
            Uri uri = Uri.parse(api);
            String h = uri.getHost();
            port = uri.getPort();
            loop = "127.0.0.1".equals(h) || "localhost".equalsIgnoreCase(h);
        } catch (Throwable t) {
        }
        if (loop && port > 0) {
            Thread pre = new Thread(new LiveLocalServerProbe(gen, port, this, api), "LiveLocalServerProbe");
            pre.setDaemon(true);
            pre.start();
            return;
        }
        loadLiveUrl(gen, 1, api);
    }

    /**
     * Both directions are idempotent. The receiver is registered not-exported, and unregister
     * errors are ignored.
     */
    public final void setVodControlEnabled(boolean enable) {
        if (enable) {
            if (vodControlReceiver == null) {
                vodControlReceiver = new VodControlReceiver(this, 1);
                registerReceiver(vodControlReceiver,
                        new IntentFilter("VOD_CONTROL"),
                        RECEIVER_NOT_EXPORTED);
            }
        } else {
            if (vodControlReceiver != null) {
                try {
                    unregisterReceiver(vodControlReceiver);
                } catch (Throwable t) {
                }
                vodControlReceiver = null;
            }
        }
    }

    /**
     * Out-of-range or password-free groups count as unlocked. Otherwise the index must be listed
     * in unlockedGroups.
     */
    public final boolean isGroupLocked(int groupIndex) {
        if (groupIndex < 0 || groupIndex >= groups.size()) return false;
        String pwd = groups.get(groupIndex).getGroupPassword();
        if (TextUtils.isEmpty(pwd)) return false;

        for (int unlocked : unlockedGroups) {
            if (unlocked == groupIndex) return false;
        }
        return true;
    }

    public VodControlReceiver vodControlReceiver;

    public final void pausePlayback() {
        mainHandler.removeCallbacks(pipRetryRunnable);
        getPipHelper().e = false;
        try {
            MyVideoView vv = videoView;
            if (vv != null) vv.pause();
        } catch (Throwable ig) {
        }
    }

    @Override
    public final void d() {
        try {
            MyVideoView vv = videoView;
            if (vv != null && vv.isPlaying()) {
                videoView.pause();
            }
        } catch (Throwable ignored) {
        }
        try {
            getPipHelper().e = false;
        } catch (Throwable ignored) {
        }
        try {
            setVodControlEnabled(false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Media play/pause keys open the channel panel instead of toggling playback, but only while no
     * drawer or dialog is showing.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            SettingsPanelManager drawer = drawerController;
            PlayerDrawerHost host = (PlayerDrawerHost) drawer.b;
            if (host == null || !host.isOpen()) {
                Dialog dialog = (SettingsSheetDialog) drawer.c;
                if (dialog == null || !dialog.isShowing()) {
                    int keyCode = event.getKeyCode();
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                            || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                        showChannelPanel();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Media pauses only when pipHelper's d and e flags are clear and the window is not in
     * picture-in-picture. A stream kept running for PiP is left alone.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (orientationHelper != null) orientationHelper.a();
        Handler h = mainHandler;

        LiveTimerTask periodic = periodicRunnable;
        h.removeCallbacks(periodic);
        LivePipHelper pip = getPipHelper();
        if (pip.e) {
            pip.b.b();
        }
        pip = getPipHelper();
        if (!pip.d) {
            boolean inp = false;
            try {
                inp = pip.a.isInPictureInPictureMode();
            } catch (Throwable ignored) {
            }
            if (!inp && !pip.e) {
                WebView wv = LiveWebPageState.b;
                if (wv != null) {
                    try {
                        wv.onPause();
                    } catch (Throwable ignored) {
                    }
                    if (!LiveWebPageState.p) {
                        wv = LiveWebPageState.b;
                        if (wv != null) {
                            LiveWebPageState.a.post(new WebViewScriptTask(15, wv,
                                    "(function(){var a=document.querySelectorAll('video,audio');for(var i=0;i<a.length;i++){try{a[i].pause()}catch(e){}}})();"));
                        }
                    }
                }

                if (videoView != null && !LiveWebPageState.g()) {
                    videoView.pause();
                }
                h.removeCallbacks(sourceTimeoutRunnable);
                h.removeCallbacks(epgTimeoutRunnable);
            }
        }
    }

    public final LiveTimerTask periodicRunnable = new LiveTimerTask(this, 1);

    public final void updateInfoBar() {
        if (llInfo == null) return;
        boolean ts = Hawk.get("live_show_time", false);
        boolean sn = Hawk.get("live_show_net_speed", false);
        if (!(ts || sn)) {
            llInfo.setVisibility(View.GONE);
            return;
        }
        llInfo.setVisibility(View.VISIBLE);
        if (ts) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeFormat.format(new Date()));
        } else {
            tvTime.setVisibility(View.GONE);
        }
        if (sn) {
            tvNetSpeed.setVisibility(View.VISIBLE);
            long speed = videoView == null ? 0 : videoView.getTcpSpeed();
            String st = NumberUtils.s(speed);
            tvNetSpeed.setText(st);
        } else {
            tvNetSpeed.setVisibility(View.GONE);
        }
    }

    public final boolean isInSmallWindowMode() {
        return isInPictureInPictureMode() || (videoView != null && videoView.q);
    }

    @Override
    public final boolean isImmersiveMode() {
        return PlayerInsetsHelper.b(
                isInSmallWindowMode(), isTablet, getResources().getConfiguration());
    }

    public LiveNewController controller;

    @Override
    public final void init() {

        boolean lnd = getResources().getBoolean(R.bool.window_light_status_bar);
        lightStatus = lnd;
        lightStatusInitialized = true;

        videoView = findViewById(R.id.mVideoView);
        rootView = findViewById(R.id.live_root);
        mainLayout = findViewById(R.id.live_main);
        View area = findViewById(R.id.live_player_area);
        attachWrapper(area);
        View parent = (View) area.getParent();
        playerArea = parent != null && parent != mainLayout ? parent : area;

        flDetailPane = findViewById(R.id.live_detail_pane);
        bg_scrim = findViewById(R.id.bg_scrim);

        flInfo = findViewById(R.id.ll_epg);
        if (rootView != null) rootView.setBackground(null);

        tvLeftChannelList = findViewById(R.id.tvLeftChannelListLayout);
        mGroupGridView = findViewById(R.id.mGroupGridView);
        mChannelGridView = findViewById(R.id.mChannelGridView);
        mGroupGridView.addItemDecoration(new ItemSpacingDecoration(8, true));
        mChannelGridView.addItemDecoration(new ItemSpacingDecoration(8, true));

        channelBarName = findViewById(R.id.tv_channel_bar_name);
        channelBarName.setOnClickListener(new LiveButtonClickListener(this, 7));

        channelEpgLine = findViewById(R.id.tv_channel_epg_line);
        flInfo.setOnClickListener(new LiveButtonClickListener(this, 0));

        tvSource = findViewById(R.id.tv_source);
        llInfo = findViewById(R.id.ll_live_status_overlay);
        tvTime = findViewById(R.id.tv_live_clock);
        tvNetSpeed = findViewById(R.id.tv_live_netspeed);

        findViewById(R.id.ic_pre_source).setOnClickListener(new LiveButtonClickListener(this, 1));
        findViewById(R.id.ic_next_source).setOnClickListener(new LiveButtonClickListener(this, 2));
        tvSource.setOnClickListener(new LiveButtonClickListener(this, 3));
        findViewById(R.id.ic_setting).setOnClickListener(new LiveButtonClickListener(this, 4));
        findViewById(R.id.ic_cast).setOnClickListener(new LiveButtonClickListener(this, 5));

        controller = new LiveNewController(this);
        PlayerMenuView menuView = new PlayerMenuView(this);
        menuView.setOnPlayerMenuClickListener(new LiveOrientationHandler(this));
        controller.a(menuView);
        controller.a(new LiveControlView(this));

        titleView = new PlayerTitleView(this);
        titleView.setOnSourceClickListener(new LiveButtonClickListener(this, 6));
        controller.a(titleView);
        PlayerScreenTracker.e.a(this);
        videoView.setFullscreenTransitionHook(new LiveViewListener(this, 0));
        controller.setFullscreenChangeListener(new LiveViewListener(this, 1));
        controller.setListener(new LiveScreenCallbacks(this));
        controller.setCanChangePosition(false);
        controller.setSeekableChecker(new LiveViewListener(this, 2));
        controller.setEnableInNormal(true);
        controller.setGestureEnabled(true);
        controller.setDoubleTapTogglePlayEnabled(false);
        videoView.setVideoController(controller);

        videoView.setProgressManager(null);

        {
            // 将状态浮层（时间/网速）移入播放器容器的右上角
            MyVideoView mv = videoView;
            View v = llInfo;
            if (mv.d != null && v != null) {
                ViewGroup p = (v.getParent() instanceof ViewGroup)
                        ? (ViewGroup) v.getParent() : null;
                // Already inside the player container: only record it, without moving it or
                // setting margins.
                if (p == mv.d) {
                    mv.statusOverlay = v;
                } else {
                    if (p != null) p.removeView(v);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
                    // 8 dp converted to pixels and rounded, e.g. 22 px at density 2.75. It is
                    // stored so applyWindowInsets can add insets to the same base.
                    final int M = Math.round(android.util.TypedValue.applyDimension(
                            android.util.TypedValue.COMPLEX_UNIT_DIP, 8f,
                            mv.getResources().getDisplayMetrics()));
                    mv.statusOverlayMargin = M;
                    mv.statusOverlay = v;
                    lp.topMargin = M;
                    lp.rightMargin = M;
                    mv.d.addView(v, lp);
                }
            }
        }

        // Phones only. Tablets follow the system orientation.
        if (!isTablet) {
            orientationHelper = new OrientationWatcher(this, new LiveOrientationHandler(this));
        }

        mGroupGridView.setHasFixedSize(true);
        mGroupGridView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mGroupGridView.setItemAnimator(null);
        groupAdapter = new LiveGroupAdapter();
        mGroupGridView.setAdapter(groupAdapter);
        groupAdapter.f = new LiveViewListener(this, 5);

        mChannelGridView.setHasFixedSize(true);
        mChannelGridView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mChannelGridView.setItemAnimator(null);
        liveChannelAdapter = new LiveChannelAdapter();
        mChannelGridView.setAdapter(liveChannelAdapter);
        liveChannelAdapter.f = new LiveViewListener(this, 3);
        liveChannelAdapter.g = new LiveViewListener(this, 4);

        reloadIfSourceChanged();

        IntentFilter bf = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, bf, RECEIVER_NOT_EXPORTED);

        showDetailPane();
        applyWindowInsets(false);
    }

    public PlayerTitleView titleView;

    public final void showPlayerSettings(PlayerSettingsContent inner) {
        BaseVideoController bc = controller;
        if (bc != null) bc.hide();
        boolean p = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean full = videoView != null && videoView.q;
        FrameLayout c = videoView != null ? videoView.getInnerPlayerContainer() : null;
        drawerController.y(this, inner, p, full, c);
    }

    public final void showChannelPanel() {
        if (isFinishing() || isDestroyed()) return;
        if (groupAdapter == null || liveChannelAdapter == null) return;

        groupAdapter.i(groupIndex);
        liveChannelAdapter.i(channelIndex);
        showGroupAndChannels(groupIndex, new LiveScreenTask(this, 0));
    }

    /**
     * Each call that has a completion callback gets a new requestSeq value, which is passed into
     * its submit callback. A null onDone instead forces a full rebind, so the group name stored in
     * the adapter takes effect.
     */
    public final void showGroupAndChannels(int groupIndex, Runnable onDone) {
        String gn = (groupIndex < 0 || groupIndex >= groups.size()) ? "" : groups.get(groupIndex).getGroupName();
        LiveChannelAdapter adapter = liveChannelAdapter;
        adapter.m = gn != null ? gn : "";
        if (onDone == null) {
            adapter.notifyDataSetChanged();
        }
        ArrayList<LiveChannelItem> chs = getChannelsOfGroup(groupIndex);
        if (onDone == null) {
            liveChannelAdapter.submitList(chs, null);
        } else {
            int seq = ++requestSeq;
            liveChannelAdapter.submitList(chs, new ChannelListCommitCallback(this, seq, onDone, 6));
        }
    }

    /**
     * channelIdx -1 means a group was clicked. The channel list is shown but nothing starts
     * playing.
     */
    public final void switchChannel(int groupIdx, int channelIdx, boolean groupChanged) {

        if (channelIdx > -1) {
            liveChannelAdapter.i(channelIdx);
        } else {
            // 组点击：仍为当前组时保留选中位置，否则设为 -1
            int oldGroup = groupIndex;
            if (groupIdx == oldGroup) {
                liveChannelAdapter.i(channelIndex);
            } else {
                liveChannelAdapter.i(-1);
            }
        }
        if (groupChanged) {
            int targetIndex = channelIdx > -1 ? channelIdx : channelIndex;
            showGroupAndChannels(groupIdx, new ScrollToPositionTask(groupIdx, targetIndex, 1, this));
        } else {
            showGroupAndChannels(groupIdx, null);
        }
        if (channelIdx > -1) {
            playChannelAt(groupIdx, channelIdx, false, false);
        }
    }

    @BusSubscriber(threadMode = ThreadMode.MAIN)
    public void onLivePlayerSettingChanged(PlayerSettingEvent event) {
        if (event == null) return;
        switch (event.a) {
            case LIVE_PLAYER_TYPE:
            case RENDER:
                // Player type or render changes rebuild the current channel, except when nothing
                // is selected or a cast is running.
                if (!checkChannelSelected() || isCasting) {
                    return;
                }
                livePlayerManager.init(videoView);
                resetPendingChannel();
                LiveSourcePlayer.a(videoView, currentChannel, true);
                break;
            default:
                break;
        }
    }

    /**
     * On a single-source channel playChannelAt returns before reloading, unless needsRefresh is
     * set.
     */
    public final void switchToNextSource() {
        if (!checkChannelSelected()) return;
        currentChannel.nextSource();
        playChannelAt(groupIndex, channelIndex, true, false);
    }

    /**
     * The title clamps the source index: index 5 with 3 sources shows "线路3/3". A source count
     * below 1 is shown as 1. The EPG sequence increments so a reply for a previous channel can be
     * told apart.
     */
    public final void updateChannelInfo() {
        if (currentChannel == null || currentChannel.getChannelName() == null) return;

        titleView.setTitle(currentChannel.getChannelName());

        int sn = currentChannel.getSourceNum();
        if (sn < 1) sn = 1;
        PlayerTitleView pt = titleView;
        int si = currentChannel.getSourceIndex();
        int total = sn;
        TextView src = pt.sourceText;
        int t = Math.max(1, total);
        int c = si < 0 ? 0 : Math.min(si, t - 1);
        src.setText("线路" + (c + 1) + "/" + t);
        src.setVisibility(View.VISIBLE);

        channelBarName.setText(currentChannel.getChannelName());
        tvSource.setText("线路" + (currentChannel.getSourceIndex() + 1) + "/" + sn);
        channelEpgLine.setVisibility(View.GONE);
        channelEpgLine.setText("");

        int seq = ++epgRequestSeq;

        LiveChannelItem forEpg = currentChannel;
        EpgHelper.loadEpg(forEpg, Epg.todayDate(), new ChannelEpgCallback(this, seq, 2));
    }

    @Override
    public final void onBackPressed() {
        // The drawer is asked to consume back first, then the player controller. The activity
        // finishes only when neither does.
        if (drawerController.i()) {
            return;
        }
        VideoView vv = videoView;
        if (vv != null) {
            BaseVideoController vc = videoView.mVideoController;
            if (vc != null && vc.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean light = getResources().getBoolean(R.bool.window_light_status_bar);
        // Only a change after the first reading triggers StatusBarIcons.a; the initial value from init is not
        // treated as a change.
        boolean changed = lightStatusInitialized && light != lightStatus;
        lightStatus = light;
        lightStatusInitialized = true;
        if (changed) {
            StatusBarIcons.a(this, true);
        }
        if (!isInPictureInPictureMode() && !isFinishing()) {
            if (videoView != null && !videoView.q) {
                showDetailPane();
                applyWindowInsets(false);
            }
        }
    }

    /**
     * isTablet must be known before super.onCreate, because setRequestedOrientation reads it and
     * the portrait lock should apply before the layout is built.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        isTablet = PlaybackUtils.f();
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The generation and EPG sequence are bumped before any teardown, so callbacks still in flight
     * find stale values and return.
     */
    @Override
    public final void onDestroy() {
        PlayerScreenTracker coordinator = PlayerScreenTracker.e;
        coordinator.b();
        coordinator.b.remove(this);
        loadGeneration++;
        epgRequestSeq++;
        TaggedHttpClient http = AppHttp.a;
        http.a("live_subscribe");
        http.a("live_jx");
        mainHandler.removeCallbacksAndMessages(null);
        try {
            getPipHelper().e = false;
            LivePipHelper pip = getPipHelper();
            pip.c();
            pip.e = false;
            pip.d = false;
            pip.h = false;
            pip.c = null;
        } catch (Throwable ignored) {
        }
        try {
            PlayService.stop();
        } catch (Throwable ignored) {
        }
        setVodControlEnabled(false);
        CastingOverlayView overlay = castingOverlay;
        if (overlay != null) {
            // dismissed guards against a second teardown of the same overlay.
            if (!overlay.dismissed) {
                overlay.dismissed = true;
                overlay.handler.removeCallbacksAndMessages(null);
                ActiveCast.m();
                ActiveCast.g();
                overlay.dismiss(false);
            }
            castingOverlay = null;
        }
        isCasting = false;
        castStarting = false;
        drawerController.l();
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception ignored) {
        }
        LiveSourcePlayer.i();
        LiveWebPageState.p();
        LinkedHashMap cache = LiveStreamCache.a;
        synchronized (cache) {
            cache.clear();
        }
        LiveSourcePlayer.e = null;
        LiveSourcePlayer.f = null;
        LiveSourcePlayer.g = null;
        try {
            ExternalSubtitleState.h = null;
            ExternalSubtitleState.h(null);
            ExoEngine.T = false;
            ExoEngine.U = 1;
        } catch (Throwable ignored) {
        }
        EpgHelper.clearCache();
        cachedPlaylistBytes = null;
        // The video view is released only after super.onDestroy. The fullscreen hook is cleared
        // first so releasing it does not call back into this activity.
        super.onDestroy();
        MyVideoView vv = videoView;
        if (vv != null) {
            vv.setFullscreenTransitionHook(null);
            VideoView player = videoView;
            try {
                player.release();
            } catch (Throwable ignored) {
            }
            videoView = null;
        }
    }

    @Override
    public final boolean allowsSwipeBack(boolean edgeSwipe) {
        return false;
    }

    @Override
    public final void setRequestedOrientation(int o) {
        // On tablets, landscape (0) and sensor landscape (6) both become sensor landscape.
        // Portrait variants (1, 7, 9, 12) become unspecified, so tablets are never locked to
        // portrait.
        if (isTablet) {
            switch (o) {
                case 0:
                case 6:
                    o = 6;
                    break;
                case 1:
                case 7:
                case 9:
                case 12:
                    o = -1;
                    break;
            }
        }
        super.setRequestedOrientation(o);
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPip) {
        super.onPictureInPictureModeChanged(isInPip);
        setVodControlEnabled(PlaybackUtils.n() && isInPip);
        applyFullscreen(isInSmallWindowMode());
        if (isInPictureInPictureMode()) {
            drawerController.k();
            BaseVideoController bc = controller;
            if (bc != null) {
                try {
                    bc.hide();
                } catch (Throwable ignored) {
                }
            }
            LiveWebPageState.l();
        }
        getPipHelper().g(isInPip);
        // CREATED means the activity is stopped. Leaving PiP in that state brings this existing
        // instance back to the front instead of creating a new one.
        if (!isInPip && getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
            Intent intent = new Intent(this, LiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * A change in tablet status since the last resume redoes orientation, the phone-only
     * orientation helper and the detail layout.
     */
    @Override
    public final void onResume() {
        super.onResume();
        getPipHelper().e();
        boolean wasInPip = getPipHelper().f;
        getPipHelper().f = false;

        boolean newTablet = PlaybackUtils.f();
        if (newTablet != isTablet) {
            isTablet = newTablet;

            if (orientationHelper != null) {
                orientationHelper.a();
                orientationHelper = null;
            }
            boolean playerFull = videoView != null && videoView.q;

            setRequestedOrientation(playerFull
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : (isTablet
                    ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

            if (!isTablet) {
                orientationHelper = new OrientationWatcher(this, new LiveOrientationHandler(this));
            }

            if (!isFinishing() && videoView != null && !videoView.q) {
                showDetailPane();
                applyWindowInsets(false);
            }
        }
        if (orientationHelper != null) {
            orientationHelper.b(videoView != null && videoView.q);
        }

        mainHandler.removeCallbacks(periodicRunnable);
        mainHandler.post(periodicRunnable);
        // While casting, local playback is not resumed or reloaded.
        if (isCasting || castStarting) return;

        // A live_url changed elsewhere while this screen was hidden forces a full reload.
        if (currentLiveUrl != null && !TextUtils.equals(Hawk.get("live_url", ""), currentLiveUrl)) {
            reloadLiveSource();
            return;
        }

        // Returning from PiP needs no restore, since playback kept running there.
        if (!wasInPip) {
            WebView wv = LiveWebPageState.b;
            if (wv != null) {
                try {
                    wv.onResume();
                } catch (Throwable ignored) {
                }
                if (!LiveWebPageState.p) {
                    LiveWebPageState.p = false;
                    wv = LiveWebPageState.b;
                    if (wv != null) {
                        LiveWebPageState.a.post(new WebViewScriptTask(15, wv,
                                "window.__tvboxMediaPaused=0;(function(){var a=document.querySelectorAll('video,audio');for(var i=0;i<a.length;i++){try{a[i].muted=false;a[i].play()}catch(e){}}})();"));
                    }
                    LiveWebPageState.q();
                }
            }
            if (!LiveWebPageState.g() && videoView != null) {
                videoView.C();
                int state = videoView.getCurrentPlayState();
                boolean needRecover = (state == 1 || state == 6);
                // Arms the failure timer only for a chosen channel that is not awaiting refresh or
                // resolution and whose player state is 1 or 6.
                if (currentChannel != null && !needsRefresh && !isResolving && needRecover) {
                    refreshChannelList();
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        getPipHelper().f();
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        getPipHelper().h();
    }

    /**
     * Looks only at the first 128 bytes. A multibyte character cut at that boundary decodes to a
     * replacement character, which does not affect these prefix checks. "#extm3u" matches in any
     * case, "#EXTINF" only in upper case.
     */
    public static String detectPlaylistType(byte[] rawBytes) {
        int probe = Math.min(rawBytes.length, 128);
        String head = new String(rawBytes, 0, probe, StandardCharsets.UTF_8).trim();
        String lo = head.toLowerCase(Locale.ROOT);
        if (lo.startsWith("#extm3u") || head.contains("#EXTINF")) return "m3u";
        if (head.startsWith("[") || head.startsWith("{")) return "json";
        return "txt";
    }

    /**
     * Accepts a cache file of 1 byte to 32 MiB (33554432). That limit keeps the int cast exact. A
     * short read leaves cache null, which shows the error toast instead of parsing partial data.
     */
    public final void loadCachedSubscription(int gen, String cachePath, String reason) {
        if (gen != loadGeneration) return;
        byte[] cache = null;
        if (!TextUtils.isEmpty(cachePath)) {
            try {
                File f = CloudBackupSettings.f(cachePath);
                if (f != null && f.isFile() && f.length() != 0 && f.length() <= 33554432L) {
                    int size = (int) f.length();
                    byte[] buf = new byte[size];
                    try (FileInputStream in = new FileInputStream(f)) {
                        int off = 0;
                        int read;
                        // read may return fewer bytes than asked, so loop until the buffer is full
                        // or end of stream (-1).
                        while (off < size && (read = in.read(buf, off, size - off)) >= 0) {
                            off += read;
                        }
                        if (off == size) {
                            cache = buf;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        if (cache != null) {
            final byte[] fc = cache;
            final String fp = cachePath;
            Thread t = new Thread(new LiveRestoreTask(this, fc, fp, gen, reason), "LiveSubscribeCacheFallback");
            t.setDaemon(true);
            t.start();
            return;
        }
        AppToasts.a(1, reason.concat("，点击屏幕重试"));
        cancelLoadingState();
    }

    /**
     * Bumping loadGeneration first makes every pending callback carrying the old value return
     * early. The tagged requests are then cancelled and all selection, unlock and list state is
     * reset before loading again.
     */
    public final void reloadLiveSource() {
        loadGeneration++;
        EpgHelper.clearCache();
        cachedPlaylistBytes = null;
        configLoadTried = false;
        TaggedHttpClient http = AppHttp.a;
        http.a("live_subscribe");
        http.a("live_jx");
        mainHandler.removeCallbacks(sourceTimeoutRunnable);
        mainHandler.removeCallbacks(epgTimeoutRunnable);
        MyVideoView vv = videoView;
        if (vv != null) {
            try {
                vv.n();
            } catch (Throwable ignored) {
            }
        }
        groupIndex = 0;
        channelIndex = -1;
        sourceRetryCount = 0;
        playRetryCount = 0;
        currentChannel = null;
        resetPendingChannel();
        groupAdapter.i(-1);
        liveChannelAdapter.i(-1);
        unlockedGroups.clear();
        ArrayList<LiveChannelGroup> g = groups;
        g.clear();
        groupAdapter.submitList(new ArrayList<>(), null);
        liveChannelAdapter.submitList(new ArrayList<>(), null);
        scheduleAutoHide();
        String api = Hawk.get("live_url", "");
        currentLiveUrl = api != null ? api : "";
        // With no live_url the app config is loaded first; otherwise the subscription path is
        // rebuilt directly.
        if (api == null || api.length() == 0) {
            ApiConfig.q().m(true, false, new LiveConfigLoadCallback(this));
        } else {
            reloadIfSourceChanged();
        }
    }

    public volatile byte[] cachedPlaylistBytes;

    /**
     * Requests left over from an older load generation are dropped before any network work. The
     * "live_subscribe" tag matches the string that reloadLiveSource and onDestroy pass to AppHttp.a.a.
     * When no template client is available, the request keeps its default client.
     */
    public final void loadLiveUrl(int gen, int type, String m3u) {
        if (gen != loadGeneration) return;
        mainHandler.removeCallbacks(autoHideRunnable);
        mainHandler.postDelayed(autoHideRunnable, 40000L);
        TaggedGetRequest req = new TaggedGetRequest(m3u).tag("live_subscribe");
        OkHttpClient cli = null;
        try {
            OkHttpClient tmpl = AppHttp.a.b();
            if (tmpl != null) {
                cli = tmpl.newBuilder()
                        .connectTimeout(8, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .build();
            }
        } catch (Throwable t) {
        }
        if (cli != null) req.client(cli);
        req.execute(new LivePlaylistCallback(gen, type, this, m3u));
    }

    /**
     * Returns early unless in picture-in-picture, pipHelper's e flag is set, or CoroutineHelper.o() holds.
     */
    public final void notifyPipState() {
        if (!isInPictureInPictureMode()) {
            LivePipHelper pip = pipHelper;
            if ((pip == null || !pip.e) && !CoroutineHelper.o()) return;
        }

        String nm = currentChannel != null ? currentChannel.getChannelName() : "直播";
        if (nm == null) nm = "直播";
        String t = nm.concat("&&直播");
        AppEventBus.b().f(new RefreshEvent(15, t));
        LivePipHelper pip = getPipHelper();
        boolean inPip = false;
        try {
            inPip = pip.a.isInPictureInPictureMode();
        } catch (Throwable ignored) {
        }
        if (inPip) {
            pip.i();
        }
    }

    @Override
    @BusSubscriber(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        // Event 16 reloads the source. Event 14 carries battery data for the title view.
        if (event.a == 16) {
            reloadLiveSource();
        } else if (event.a == 14) {
            if (titleView != null && event.b instanceof BatteryInfo) {
                final BatteryInfo batteryInfo = (BatteryInfo) event.b;
                MyBatteryView battery = titleView.batteryView;
                if (battery != null) {
                    battery.setLevel(batteryInfo.a, batteryInfo.b);
                }
            }
        }
    }

    @Override
    public final void onReload() {
        reloadLiveSource();
    }

    public final boolean checkChannelSelected() {
        if (currentChannel != null) return true;
        AppToasts.a(0, "请先选择频道");
        return false;
    }

    /**
     * Acts only once per pending refresh. The flag is cleared even when nothing can be replayed.
     */
    public final void refreshChannelOnSourceChange() {
        if (!needsRefresh) return;

        resetPendingChannel();
        if (currentChannel == null || videoView == null || isCasting) return;

        LiveSourcePlayer.a(videoView, currentChannel, false);
        updateChannelInfo();
    }

    public final boolean playChannelAt(int groupIdx, int channelIdx, boolean sameChannel, boolean force) {
        if (videoView == null) return false;
        if (isCasting || (sameChannel && currentChannel == null)) return false;

        // Skip the reload when the same channel is picked again or the channel has a single source
        // to step to. force or needsRefresh bypasses this. The early return keeps the retry
        // counters and timeouts untouched.
        if (!force && !needsRefresh
                && ((groupIdx == groupIndex && channelIdx == channelIndex && !sameChannel)
                || (sameChannel && currentChannel.getSourceNum() == 1))) {
            return true;
        }

        mainHandler.removeCallbacks(sourceTimeoutRunnable);
        mainHandler.removeCallbacks(epgTimeoutRunnable);
        resetPendingChannel();
        // A new channel gets a fresh source retry budget. Cycling sources on the same channel
        // keeps the count.
        if (!sameChannel) sourceRetryCount = 0;
        // playRetryCount survives only while a retry is in progress. Every other switch starts the
        // count again from zero.
        if (!wasRetrying) playRetryCount = 0;

        boolean smallWin = false;
        if (!sameChannel) {
            ArrayList<LiveChannelItem> chList = getChannelsOfGroup(groupIdx);
            // An out-of-range index still returns true. groupIndex, channelIndex and
            // currentChannel are left as they were.
            if (channelIdx < 0 || channelIdx >= chList.size()) return true;
            groupIndex = groupIdx;
            channelIndex = channelIdx;
            LiveChannelItem item = chList.get(channelIdx);
            currentChannel = item;
            // 恢复该频道上次选择的线路（按地址优先，其次按序号）
            synchronized (ChannelSourceStore.class) {
                restoreSource:
                if (item != null) {
                    String name = item.getChannelName();
                    if (!TextUtils.isEmpty(name)) {
                        ArrayList<String> urls = item.getChannelUrls();
                        if (urls != null && urls.size() > 1) {
                            String saved = ChannelSourceStore.i().get(ChannelSourceStore.C(name));
                            if (!TextUtils.isEmpty(saved)) {
                                String savedUrl = "";
                                int savedIndex;
                                int sep = saved.indexOf('\u0001');
                                if (sep >= 0) {
                                    int parsed;
                                    try {
                                        parsed = Integer.parseInt(saved.substring(0, sep));
                                    } catch (NumberFormatException e) {
                                        parsed = -1;
                                    }
                                    savedUrl = saved.substring(sep + 1);
                                    savedIndex = parsed;
                                } else {
                                    try {
                                        savedIndex = Integer.parseInt(saved);
                                    } catch (NumberFormatException e) {
                                        break restoreSource;
                                    }
                                }
                                if (!TextUtils.isEmpty(savedUrl)) {
                                    for (int idx = 0; idx < urls.size(); idx++) {
                                        if (savedUrl.equals(urls.get(idx))) {
                                            item.setSourceIndex(idx);
                                            break restoreSource;
                                        }
                                    }
                                }
                                if (savedIndex >= 0 && savedIndex < urls.size()) {
                                    String su = urls.get(savedIndex);
                                    if (su != null && !su.isEmpty()) {
                                        item.setSourceIndex(savedIndex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Hawk.put("last_live_channel_name", currentChannel.getChannelName());
            if (groupIdx >= 0 && groupIdx < groups.size())
                Hawk.put("last_live_channel_group", groups.get(groupIdx).getGroupName());
            smallWin = livePlayerManager.getLiveChannelPlayer(videoView, currentChannel.getChannelName());
        }

        // When the selected source is empty, move to the first non-empty URL so a blank entry does
        // not stop playback.
        LiveChannelItem ch = currentChannel;
        if (ch != null && TextUtils.isEmpty(ch.getUrl())) {
            ArrayList<String> srcs = ch.getChannelUrls();
            if (srcs != null && !srcs.isEmpty()) {
                for (int idx = 0; idx < srcs.size(); idx++) {
                    String su = srcs.get(idx);
                    if (su != null && !su.isEmpty()) {
                        ch.setSourceIndex(idx);
                        break;
                    }
                }
            }
        }

        String url = currentChannel.getUrl();
        // Recomputed on every play so the flag never carries over from a previous source or
        // channel.
        if (url.contains("PLTV/8888")) currentChannel.setinclude_back(true);
        else currentChannel.setinclude_back(false);

        updateChannelInfo();

        // No usable URL at all: post the source timeout now rather than after the delay, so the
        // usual failure path runs at once.
        if (TextUtils.isEmpty(currentChannel.getUrl())) {
            isResolving = false;
            mainHandler.post(sourceTimeoutRunnable);
            return true;
        }

        isResolving = false;
        LiveNewController lc = controller;
        if (lc != null) lc.z();
        // smallWin stays false for a source switch and holds the per-channel player result only
        // when the channel changed.
        LiveSourcePlayer.a(videoView, currentChannel, smallWin);
        notifyPipState();
        return true;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) return;

        applyWindowInsets(isInSmallWindowMode());
    }

    /**
     * A parsed source can only be cast after parsing has stored its result in LiveSourcePlayer.f. A non-null
     * value from CastUrlHelper.s is shown as the error and stops the cast. RTMP/RTSP only triggers a
     * warning. Web-page sources, and the LiveWebPageState.g() case, fall through to the unsupported message.
     */
    public final void castChannel() {
        if (isFinishing() || isDestroyed()) return;
        if (currentChannel == null) return;
        if (isCasting) {
            AppToasts.a(0, "正在投屏中，请先结束当前投屏");
            return;
        }
        String playUrl = currentChannel.getUrl();
        if (TextUtils.isEmpty(playUrl)) {
            AppToasts.a(0, "当前频道地址为空，无法投屏");
            return;
        }
        LivePlayTarget info = CoroutineHelper.i(playUrl, currentChannel.getParse());
        if (!LiveWebPageState.g()) {
            LivePlayType pt = (LivePlayType) info.b;
            if (pt != LivePlayType.WEBVIEW) {
                String castUrl;
                if (pt == LivePlayType.PARSE) {
                    castUrl = LiveSourcePlayer.f;
                    if (TextUtils.isEmpty(castUrl)) {
                        AppToasts.a(0, "请等待解析完成后再投屏");
                        return;
                    }
                } else {
                    castUrl = (String) info.c;
                    if (TextUtils.isEmpty(castUrl)) {
                        AppToasts.a(0, "当前频道地址为空，无法投屏");
                        return;
                    }
                }

                String localHint = CastUrlHelper.h(castUrl);
                String sizeErr = CastUrlHelper.s(localHint);
                if (sizeErr != null) {
                    AppToasts.a(1, sizeErr);
                    return;
                }
                String lh = localHint.toLowerCase(Locale.ROOT);
                if (lh.startsWith("rtmp://") || lh.startsWith("rtsp://")) {
                    AppToasts.a(1, "提示：RTMP / RTSP 直播流多数电视的 DLNA 不支持，可能投屏失败");
                }

                CastVideo video = new CastVideo(currentChannel.getChannelName(), localHint, null, true);
                new CastDevicePicker(this, video, new LiveScreenCallbacks(this)).show();
                return;
            }
        }
        AppToasts.a(0, "网页直播暂不支持投屏");
    }

}
