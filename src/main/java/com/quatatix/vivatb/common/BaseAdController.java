/*
 * Drives one ad placement's load through the mediation layer and settles the bidding outcome
 * afterwards; concrete subclasses supply the ad list and the per-step load work. Before a load,
 * checkLoadFilters rejects bad or too-early requests and counts each rejection in a per-placement
 * LoadStats shared by every controller, and reportAggregateStrategy reports those counters and
 * then clears them. During a load, adapters are created by reflection and cached in adapterMap,
 * load steps run on a pool from createThreadPool, and a two-stage timeout is kept on a
 * caller-supplied Handler. When a strategy becomes ready (handleAdReady) or the load fails
 * (logCallbackError), every other strategy's adapter gets a win, loss or no-ad notice, or a
 * win/lose URL is sent. The per-strategy flags winReported, lossReported and bidNotified keep each
 * strategy from being notified twice across these overlapping passes.
 */
package com.quatatix.vivatb.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quatatix.vivacn.common.json.JSONSerializer;
import com.quatatix.vivacn.common.models.AdStatus;
import com.quatatix.vivacn.common.track.AdTracker;
import com.quatatix.vivacn.common.track.BaseMacroCommon;
import com.quatatix.vivacn.common.track.TrackManager;
import com.quatatix.vivatb.WMAdSourceStatusListener;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.AutoAdLoadListener;
import com.quatatix.vivatb.base.WMAdBaseConnector;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.StrategyWaterFall;
import com.quatatix.vivatb.models.Waterfall;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.point.PointEntityWMTrack;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.strategy.AdEventReporter;
import com.quatatix.vivatb.strategy.WMSdkConfig;
import com.quatatix.vivatb.strategy.s2sUrlSender;
import com.quatatix.vivatb.utils.ChannelUtil;
import com.quatatix.vivatb.utils.EncodeUtil;
import com.quatatix.vivatb.utils.MUtil;
import com.quatatix.vivatb.utils.PointReporter;
import com.quatatix.volley.NetworkResponse;
import com.quatatix.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类，用于承载与WindMillAd与广告平台聚合层的交互逻辑
 */
public abstract class BaseAdController {

    /**
     * Outcome of checkLoadFilters; WindFilterKeepGoing is returned only when every check passes,
     * and each other value names the first check that rejected the request.
     */
    public enum FilterResult {
        // 初始化问题
        WindFilterInit,
        // 参数的问题
        WindFilterParameter,
        // 广告数量问题
        WindFilterAdCount,
        // gdpr
        WindFilterGdpr,
        // 可以继续加载
        WindFilterKeepGoing,
        // 正在加载
        WindFilterLoadingBreak,
        // 间隔加载时间过短
        WindFilterLoadInterval
    }

    /**
     * Strategy group of the current load; the source of the bidding list, bid errors, custom info
     * and bid type used by the reporting and notification methods, and the parent whose list
     * findFallbackStrategy and canReadyToOutOnSuccess search.
     */
    protected com.quatatix.vivatb.strategy.StrategyController strategyGroup;
    protected WindMillAdRequest request;
    /**
     * 动态总超时第一阶段的开始时间
     */
    protected long loadStartTime;
    /**
     * Timeout stage marker: "-1" means no stage is armed, "1" is set by startFirstTimeout, and "2"
     * is set once scheduleSecondTimeout has replaced the first-stage message; both schedulers
     * refuse to run again in their own stage.
     */
    protected String timeoutStage = "-1";
    /**
     * checkLoadFilters rejects a new request with WindFilterLoadingBreak while this is
     * AdStatusLoading.
     */
    public AdStatus adStatus = AdStatus.AdStatusNone;
    public boolean isReported = false;
    public boolean isForeground = false;
    /**
     * Ordered strategies of the current load; the order matters because index 0 is the fallback in
     * reportDestroy, index 1 is the waterfall comparison in notifyBidResult, and the entry after a
     * winner becomes the runner-up in buildBidInfo; notifyBidLossAndClear removes entries from it.
     */
    public List<com.quatatix.vivatb.strategy.AdStrategy> strategyList;
    public Map<String, com.quatatix.vivatb.strategy.AdStrategy> strategyByPlacement;
    /**
     * Winner recorded by handleAdReady; notifyLateLoss uses it as both the winner and the
     * runner-up when a late strategy is told it lost.
     */
    protected com.quatatix.vivatb.strategy.AdStrategy topStrategy;
    /**
     * Concurrency configuration; setStrategyGroup fills it from the group when it is null, and
     * handleAdReady treats null as bidding enabled.
     */
    public com.quatatix.vivatb.strategy.ConcurrencyConfig strategyConfig;
    /**
     * Set by handleAdReady as soon as a ready callback is handled.
     */
    public boolean callbackReady = false;
    public AdInfo adInfo;
    public AutoAdLoadListener autoLoadListener;
    /**
     * Points at the entry of statsByPlacement for the current placement, so changes through it are
     * seen by every controller of that placement.
     */
    public LoadStats loadStats;
    public boolean isLoadFinished = false;

    /**
     * Static, so filter counters survive across controller instances; keyed by placement id and
     * filled lazily by checkLoadFilters.
     */
    private static HashMap<String, LoadStats> statsByPlacement = new HashMap<>();
    /**
     * Adapters keyed by strategy.getAdapterKey(); filled by initializeChannelAdapter and emptied
     * by destroyAdapters or clearInitFailAdapter, after which getAdapter returns null for that
     * key.
     */
    private final ConcurrentHashMap<String, WMAdBaseAdapter> adapterMap = new ConcurrentHashMap<>();
    /**
     * Held weakly so the controller does not keep the Activity alive; getActivity returns null
     * once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Weak like the other references, so getCallback can return null after the listener is
     * collected and callers have to check for it.
     */
    private WeakReference<LoadCallback> callbackRef;
    private WeakReference<ConfigHolder> secondCallbackRef;
    /**
     * Optional gate consulted by getActivityForScene; null means no ad type is blocked.
     */
    private WeakReference<ActivityChecker> contextCheckerRef;
    /**
     * Cleared by resetLoadState at the end of reportAggregateStrategy.
     */
    protected HashSet<String> initializedKeys = new HashSet<>();
    /**
     * 未参与bidding的策略列表
     */
    public List<com.quatatix.vivatb.strategy.AdStrategy> nonBidStrategies = new ArrayList<>();

    /**
     * 参与bidding的策略列表
     */
    private List<com.quatatix.vivatb.strategy.AdStrategy> pendingBidStrategies = new ArrayList<>();
    /**
     * Created lazily by postToMain on the main Looper, only when the shared SDK handler is absent,
     * and reused afterwards.
     */
    private Handler mainHandler;
    /**
     * Adapter errors by placement id, serialized by getErrorsJson; if it is null, getErrorsJson
     * returns an empty string because the exception is caught.
     */
    public Map<String, WMAdapterError> adapterErrors;

    /**
     * Keys of the form channelCode_appId_loadId recorded at init start for channels that allow
     * repeated init; checkAdapterInit reads them to avoid resetting init state twice within one
     * load.
     */
    private final Set<String> initializedChannels = new HashSet<>();
    /**
     * Requests with an empty placement id have no LoadStats entry, so they are counted here and
     * added to the next valid placement's loadCount; resetLoadState sets this back to 0.
     */
    private int pldEmptyFilters = 0;
    /**
     * Set by handleAdReady once a winner exists; it makes notifyBidResult compare no-ad losers
     * with strategyList[0] instead of strategyList[1], and it enables notifyLateLoss.
     */
    protected boolean useFirstAsWinner = false;


    private WMAdSourceStatusListener statusListener;


    /**
     * Supplies the loaded ads that notifyWinResult ranks by eCPM to find the runner-up.
     */
    public abstract List<AdInfo> getAdInfoList();

    /**
     * Hook for subclasses; the base class does nothing on an adapter error.
     */
    public void onAdError(com.quatatix.vivatb.strategy.AdStrategy strategy, WMAdapterError error) {

    }

    /**
     * Looks the adapter up by the strategy's adapter key; returns null for a null strategy or when
     * no adapter was registered or it was removed.
     */
    public WMAdBaseAdapter getAdapter(com.quatatix.vivatb.strategy.AdStrategy strategy){
        ConcurrentHashMap<String, WMAdBaseAdapter> temp = adapterMap;
        if(strategy == null || temp == null) {
            return null;
        }
        return temp.get(strategy.getAdapterKey());
    }

    /**
     * Reports the outcome of one tracking request sent by trackEvent, whose ext info JSON carries
     * the channel and placement fields; is_success is 1 or 0 as passed by the TrackManager
     * listener.
     */
    public static void reportTrackingResult(AdTracker tracker, int is_success, NetworkResponse response) {
        if(tracker == null){
            return;
        }
        try{
            String extInfo = tracker.getExtInfo();
            // Trackers without ext info are not reported at all.
            if(TextUtils.isEmpty(extInfo)){
                return;
            }
            String aggr_appid = "";
            String aggr_channel_id = "";
            String aggr_placement_id = "";
            String ad_type  = "";
            String placement_id  = "";
            // Unparsable JSON leaves every field as an empty string and the point is still
            // committed; optString also yields an empty string for a missing key.
            try {
                JSONObject json = new JSONObject(extInfo);
                aggr_appid = json.optString("aggr_appid");
                aggr_channel_id = json.optString("aggr_channel_id");
                aggr_placement_id = json.optString("aggr_placement_id");
                ad_type = json.optString("ad_type");
                placement_id = json.optString("placement_id");
            } catch (JSONException e) {
               e.printStackTrace();
            }

            PointEntityWMTrack entity = PointEntityWMTrack.WindTracking(tracker.getEvent(), "613", placement_id,ad_type);
            entity.setLoad_id(tracker.getRequest_id());
            entity.setIs_success(String.valueOf(is_success));
            entity.setAggr_channel_id(aggr_channel_id);
            entity.setAggr_appid(aggr_appid);
            entity.setAggr_placement_id(aggr_placement_id);
            entity.setPlacement_id(placement_id);
            // An error without a network response carries no HTTP code.
            if(response != null){
                entity.setHttp_code(String.valueOf(response.statusCode));
            }
            HashMap<String, String> options = new HashMap<>();
            options.put("tracking_url",tracker.getUrl());
            options.put("event",tracker.getEvent());
            entity.setOptions(options);
            entity.commit();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void setStatusListener(WMAdSourceStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public WMAdSourceStatusListener getStatusListener() {
        return statusListener;
    }

    /**
     * Destroys every cached adapter and then clears the map, so later getAdapter calls return null
     * until initializeChannelAdapter registers new ones.
     */
    public void destroyAdapters(){
        ConcurrentHashMap<String, WMAdBaseAdapter> temp = adapterMap;
        if(temp != null){
            for (WMAdBaseAdapter adapter:temp.values()){
                adapter.destroy();
            }
            temp.clear();
        }
    }

    /**
     * False when no configuration has been set.
     */
    public boolean isStrategyEnabled(){
        if(strategyConfig != null){
            return strategyConfig.strategyEnabled;
        }
        return false;
    }

    /**
     * Null gives false; otherwise true for the channel ids listed here and for the two channel
     * families tested through ChannelUtil.
     */
    public boolean isSupportedChannel(com.quatatix.vivatb.strategy.AdStrategy strategy) {
        if (strategy == null) {
            return false;
        }
        int channel = strategy.getChannelId();
        return ChannelUtil.isKuaishouChannel(channel) || channel == 22 || channel == 35
                || ChannelUtil.isGdtChannel(channel) || channel == 21 || channel == 27 || channel == 1;
    }

    // 超时时尝试复用已加载成功的adapter
    public com.quatatix.vivatb.strategy.AdStrategy selectTimeoutReuse(){
        // Timeout reuse is off unless a configuration exists and enables it.
        if(strategyConfig == null || !strategyConfig.reuseEnabled){
            return null;
        }
        if(strategyList != null && strategyList.size() > 0 ){
            ArrayList<com.quatatix.vivatb.strategy.AdStrategy> resList = new ArrayList<>();
            // Collects strategies whose adapter already loaded successfully and whose price is
            // positive and not under the strategy's bid floor.
            for (int i = 0;i<strategyList.size();i++){
                com.quatatix.vivatb.strategy.AdStrategy strategy = strategyList.get(i);
                // Subclasses can exclude strategies through shouldSkipAdapter; the base
                // implementation skips none.
                if(shouldSkipAdapter(strategy)){
                    continue;
                }
                WMAdBaseAdapter adapter = getAdapter(strategy);
                // Despite the name, this holds the strategy's eCPM truncated to int, e.g. "12.8"
                // gives 12; an unparsable eCPM leaves 0, which fails the positive-price test
                // below.
                int bid_floor = 0;
                try {
                    bid_floor = (int)Double.parseDouble(strategy.getEcpm());
                }catch (Exception e){
                }
                // With eCPM "12.8" and a bid floor of 15 the strategy is left out because 12 < 15;
                // with a floor of 10 it is kept.
                if (adapter != null && adapter.isLoadSuccess() && bid_floor >= strategy.getBidFloor() && bid_floor > 0) {
                    try{
                        Float currency = strategy.getExchangeRate();
                        double coefficient =  strategy.getCurrencyCoefficient();
                        // Converts the raw price once into the shared currency: raw eCPM ×
                        // exchange rate × coefficient, e.g. "10" × 7.0 × 1.0 = 70.0, written to
                        // both eCPM and bid eCPM; a null or zero rate, a zero coefficient or an
                        // already converted price leaves it unchanged, and a parse error is
                        // ignored.
                        if(currency != null && currency != 0 && coefficient != 0 && strategy.priceConverted == false){
                            double new_bid = Double.parseDouble(strategy.getRawEcpm()) * currency * coefficient;
                            strategy.setEcpm(String.valueOf(new_bid));
                            strategy.setBidEcpm(String.valueOf(new_bid));
                        }
                    }catch (Exception e){
                    }
                    resList.add(strategy);
                }
            }
            WMLogUtil.d("超时复用信息: readyList "+resList.size());
            // After sorting with StrategyController.compareStrategies the first entry is taken as
            // the best reusable strategy.
            Collections.sort(resList, new Comparator<com.quatatix.vivatb.strategy.AdStrategy>() {
                @Override
                public int compare(com.quatatix.vivatb.strategy.AdStrategy o1, com.quatatix.vivatb.strategy.AdStrategy o2) {
                    return com.quatatix.vivatb.strategy.StrategyController.compareStrategies(o1, o2);
                }
            });
            com.quatatix.vivatb.strategy.AdStrategy bestOld = null;
            if(resList.size()>0){
                bestOld = resList.get(0);
                // Marks the chosen strategy as reused before checking whether it can actually be
                // returned.
                bestOld.setTimeoutReused(1);
            }
            // A hb type 1 strategy is returned only if its adapter is still loaded, and a win
            // point is reported for it; otherwise the strategy must report isLoaded, and in every
            // other case the result is null.
            if(bestOld != null && bestOld.getHbType() == 1){
                // 已经完成bidding
                WMAdBaseAdapter adapter = getAdapter(bestOld);
                if(adapter != null && adapter.isLoadSuccess()){
                    strategyGroup.setTimeoutReuse(true);
                    reportWinTracking(request, bestOld,bestOld.getLoadId());
                    WMLogUtil.d("超时复用已经Bidding成功的的adapter:"+bestOld.getChannelName()+":"+bestOld.getPlacementId());
                    return bestOld;
                }
            }else if(bestOld != null && bestOld.isLoaded()){
                // 未参与bidding
                strategyGroup.setTimeoutReuse(true);
                return bestOld;
            }
        }
        return null;
    }

    /**
     * Returns the live map, not a copy, so callers see and affect the same adapters.
     */
    public ConcurrentHashMap<String, WMAdBaseAdapter> getAdapterMap() {
        return adapterMap;
    }

    /**
     * Null when no callback was set or the weak reference has been cleared.
     */
    public LoadCallback getCallback() {
        LoadCallback call_back = null;
        if (callbackRef != null) {
            call_back = callbackRef.get();
        }
        return call_back;
    }

    /**
     * Same weak-reference behaviour as getCallback, for the ConfigHolder.
     */
    public ConfigHolder getSecondCallback() {
        ConfigHolder second = null;
        if (secondCallbackRef != null) {
            second = secondCallbackRef.get();
        }
        return second;
    }

    public com.quatatix.vivatb.strategy.StrategyController getStrategyGroup() {
        return strategyGroup;
    }

    /**
     * Builds a JSON array of single-entry maps, placement id to error text: adapter errors first,
     * then the strategy group's bid errors.
     */
    public String getErrorsJson(){
        try{
            List list = new ArrayList();
            // Iterates over a snapshot of the keys so that errors added meanwhile cannot break the
            // loop.
            Set<String> keys = new CopyOnWriteArraySet<>(adapterErrors.keySet());
            for (String placement_id : keys){
                WMAdapterError value = adapterErrors.get(placement_id);
                if(value != null){
                    Map<String, String> errorMap = new HashMap<>();
                    errorMap.put(placement_id, value.toString());
                    list.add(errorMap);
                }
            }

            // 策略组错误
            com.quatatix.vivatb.strategy.StrategyController group = strategyGroup;
            if(group != null){
                Map<String, WMAdapterError> bid_errors = group.getBidErrors();
                if(bid_errors != null && !bid_errors.isEmpty()){
                    Set<String> bid_keys = new CopyOnWriteArraySet<>(bid_errors.keySet());
                    for (String placement_id : bid_keys){
                        WMAdapterError value = bid_errors.get(placement_id);
                        if(value != null){
                            Map<String, String> errorMap = new HashMap<>();
                            errorMap.put(placement_id, value.toString());
                            list.add(errorMap);
                        }
                    }
                }
            }
            // Any exception, such as a null adapterErrors map, is printed and an empty string is
            // returned.
            return JSONSerializer.Serialize(list);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hook for subclasses to exclude strategies from timeout reuse; the base returns false for
     * all.
     */
    public boolean shouldSkipAdapter(com.quatatix.vivatb.strategy.AdStrategy strategy){
        return false;
    }

    /**
     * 更新策略组的分组：
     * 有bidding成功的策略时，取第一个与入围的策略合并为bidding分组，其余成功的移入失败分组；
     * 否则只把入围的策略作为bidding分组
     */
    public void setStrategyGroup(com.quatatix.vivatb.strategy.StrategyController group) {
        try{
            // Regrouping only happens for background loads with a group and with reuse enabled.
            if(isForeground){
                return;
            }
            if(group == null){
                return;
            }
            // Adopts the group's configuration when none is set; if the group also has none, the
            // next line throws and the exception is printed.
            if(strategyConfig == null){
                strategyConfig = group.getConfig();
            }
            if(!strategyConfig.reuseEnabled){
                return;
            }
            // Regroups using the bid results only when the group has first-round strategies.
            if(group.getFirstStrategies().size()>0){
                Map<String, List<com.quatatix.vivatb.strategy.AdStrategy>> strategyMap = group.getBidResultMap();
                List<com.quatatix.vivatb.strategy.AdStrategy> bid_list = strategyMap.get("success");
                List<com.quatatix.vivatb.strategy.AdStrategy> not_bid_list = strategyMap.get("fail");
                if(bid_list != null && bid_list.size() > 0){
                    // 从bid_list 中去掉第一个策略，其余移入失败列表
                    com.quatatix.vivatb.strategy.AdStrategy first = bid_list.get(0);
                    // The first successful bidder is kept; the rest of the success list moves to
                    // the fail list, and every entry of that list, including earlier failures,
                    // gets bid state 1.
                    if(bid_list.remove(first)){
                        if(not_bid_list != null){
                            not_bid_list.addAll(bid_list);
                            for (int i=0;i<not_bid_list.size();i++){
                                not_bid_list.get(i).setBidState(1);
                            }
                        }
                    }
                    List<com.quatatix.vivatb.strategy.AdStrategy> new_bid_list;
                    // The first bidder is inserted into a copy of the shortlist at the position
                    // the group computes, e.g. shortlist [A, B, C] with index 1 gives [A, first,
                    // B, C]; the copy leaves the group's own shortlist unchanged.
                    if(group.getShortlistedStrategies().size()>0){
                        new_bid_list = new CopyOnWriteArrayList<>(group.getShortlistedStrategies());
                        int index = group.getInsertIndex(first, new_bid_list);
                        new_bid_list.add(index, first);
                    }else{
                        new_bid_list = new ArrayList<>();
                        new_bid_list.add(first);
                    }
                    // Everything in the new bidding group gets bid state 0, which separates it
                    // from the fail list entries.
                    for (int i=0;i<new_bid_list.size();i++){
                        new_bid_list.get(i).setBidState(0);
                    }
                    // The fail list is stored on the config before the listener receives the new
                    // group, so a listener reading the config sees both.
                    if(group.getConfig() != null){
                        group.getConfig().setFailList(not_bid_list);
                    }
                    if(group.getGroupListener() != null){
                        group.getGroupListener().onGroupChanged(new_bid_list, group.getConfig());
                    }
                }else{
                    // With no successful bidder only the shortlist becomes the new group, and
                    // nothing is reported when the shortlist is empty.
                    if(group.getShortlistedStrategies().size()>0){
                        List<com.quatatix.vivatb.strategy.AdStrategy> new_bid_list = new CopyOnWriteArrayList<>(group.getShortlistedStrategies());
                        for (int i=0;i<new_bid_list.size();i++){
                            new_bid_list.get(i).setBidState(0);
                        }
                        if(group.getGroupListener() != null){
                            group.getGroupListener().onGroupChanged(new_bid_list, group.getConfig());
                        }
                    }
                }
            }else{
                // Without first-round strategies the shortlist alone forms the group, handled as
                // in the no-winner case above.
                if(group.getShortlistedStrategies().size()>0){
                    List<com.quatatix.vivatb.strategy.AdStrategy> new_bid_list = new CopyOnWriteArrayList<>(group.getShortlistedStrategies());
                    for (int i=0;i<new_bid_list.size();i++){
                        new_bid_list.get(i).setBidState(0);
                    }
                    if(group.getGroupListener() != null){
                        group.getGroupListener().onGroupChanged(new_bid_list, group.getConfig());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 校验适配器版本是否满足最低要求
     */
    public WMAdapterError checkAdapterVersion(WMAdBaseAdapter adapter, com.quatatix.vivatb.strategy.AdStrategy strategy) {
        // Returns null when the version is acceptable, or an adapter error built from the matching
        // WindMillError.
        WMAdapterError adapterError = null;
        // Custom adapters are compared with the global custom minimum; others with the minimum for
        // the strategy's channel id, e.g. adapter version 3 against a minimum of 4 yields an
        // error.
        if (strategy.isCustomAdapter()) {
            // 自定义适配器的版本校验
            int customAdapterVersion = adapter.getBaseOnToBidCustomVersion();
            int currentAdapterVersion = ChannelUtil.getMinCustomAdapterVersion();
            if (customAdapterVersion < currentAdapterVersion) {
                WMLogUtil.e(strategy.getChannelName() + "custom adapter version is error!");
                WindMillError errorObj = WindMillError.ERROR_AD_CUSTOM_ADAPTER_VERSION_ERROR;
                adapterError = new WMAdapterError(errorObj.getErrorCode(), errorObj.getMessage());
            }
        } else {
            // 普通适配器与渠道最低支持版本比对
            int adapterPluginVersion = adapter.getAdapterVersion();
            int platFormVersion = ChannelUtil.getMinAdapterVersion(strategy.getChannelId());
            if (adapterPluginVersion < platFormVersion) {
                WMLogUtil.e(strategy.getChannelName() + "adapter version is error!");
                WindMillError errorObj = WindMillError.ERROR_AD_ADAPTER_VERSION_ERROR;
                adapterError = new WMAdapterError(errorObj.getErrorCode(), errorObj.getMessage());
            }
        }
        return adapterError;
    }

    /**
     * 失败时在策略组中找一个已加载可用的策略进行补救
     */
    public com.quatatix.vivatb.strategy.AdStrategy findFallbackStrategy(com.quatatix.vivatb.strategy.StrategyController sController, com.quatatix.vivatb.strategy.AdStrategy currentStrategy) {
        // Returns null unless the current strategy allows ready-out and belongs to the
        // controller's list; then it returns the first loaded strategy in list order, which can be
        // the current one.
        com.quatatix.vivatb.strategy.AdStrategy resStrategy = null;
        try {
            if (currentStrategy.isReadyOutEnabled()) {
                ArrayList<com.quatatix.vivatb.strategy.AdStrategy> hasLoadStrategies = new ArrayList<>();
                if (sController != null) {
                    List<com.quatatix.vivatb.strategy.AdStrategy> strategyList = sController.getStrategyList();
                    if (strategyList != null && strategyList.contains(currentStrategy)) {
                        for (int i = 0; i < strategyList.size(); i++) {
                            com.quatatix.vivatb.strategy.AdStrategy strategy = strategyList.get(i);
                            // 选中一个可用的
                            if (strategy.isLoaded()) {
                                hasLoadStrategies.add(strategy);
                            }
                        }
                    }
                }
                if (hasLoadStrategies.size() > 0) {
                    resStrategy = hasLoadStrategies.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WMLogUtil.i("-----isWhenFailCanReadyToOut---" + resStrategy);
        return resStrategy;
    }

    /**
     * 成功时判断比当前策略价格更高的策略是否都已结束（失败或已加载）
     */
    public boolean canReadyToOutOnSuccess(com.quatatix.vivatb.strategy.StrategyController sController, com.quatatix.vivatb.strategy.AdStrategy currentStrategy) {
        // Starts as true, so with no higher-priced strategy, or when an exception such as an
        // unparsable price occurs, the current strategy may go out.
        boolean canOut = true;
        try {
            ArrayList<com.quatatix.vivatb.strategy.AdStrategy> higherStrategies = new ArrayList<>();
            if (sController != null) {
                List<com.quatatix.vivatb.strategy.AdStrategy> strategyList = sController.getStrategyList();
                if (strategyList != null && strategyList.contains(currentStrategy)) {
                    for (int i = 0; i < strategyList.size(); i++) {
                        com.quatatix.vivatb.strategy.AdStrategy strategy = strategyList.get(i);
                        // Only strategies allowing ready-out and priced strictly above the current
                        // raw eCPM are collected.
                        if (strategy.isReadyOutEnabled() && Double.parseDouble(strategy.getRawEcpm()) > Double.parseDouble(currentStrategy.getRawEcpm())) {
                            higherStrategies.add(strategy);
                        }
                    }
                }
            }
            if (higherStrategies.size() > 0) {
                int i = 0;
                // Walks higher strategies in list order: failed ones are passed over, a loaded one
                // allows going out, and the first one still pending blocks it; e.g. [failed,
                // pending, loaded] gives false, while [failed, loaded, pending] gives true.
                while (i < higherStrategies.size()) {
                    com.quatatix.vivatb.strategy.AdStrategy strategy = higherStrategies.get(i);
                    if (strategy.isLoadFailed()) {
                        i++;
                        continue;
                    }
                    if (strategy.isLoaded()) {
                        break;
                    }
                    canOut = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WMLogUtil.i("-----isWhenSuccessCanReadyToOut----" + canOut);
        return canOut;
    }

    /**
     * 初始化渠道适配器，已存在且不支持重复初始化的直接复用
     */
    public WMAdBaseAdapter initializeChannelAdapter(final WindMillAdRequest request, final com.quatatix.vivatb.strategy.AdStrategy strategy, final String className,
                                                    WMAdBaseConnector wmConnector) {
        // Returns the cached adapter, creates one by reflection, or returns null when there is no
        // proxy, the class does not qualify or instantiation fails.
        WMAdBaseAdapter adapter = getAdapter(strategy);
        WMCustomAdapterProxy proxy = AdapterProxyManager.getInstance().getProxy(strategy);
        // Without a proxy the call returns null even when an adapter is cached.
        if (proxy == null) {
            return null;
        }
        final String channel_app_id = strategy.getChannelAppId();
        final int channel = strategy.getChannelId();

        // For a cached adapter the plugin version of channel 22 is refreshed; if the channel
        // cannot be initialized twice the cached adapter is returned as is.
        if (adapter != null) {
            if (channel == 22) {
                strategy.setAdapterPluginVersion(adapter.getAdapterPluginVersion());
            }
            WMLogUtil.d(WMLogUtil.TAG, "---initializeChannelAdapter--find already initialize Adapter: " + strategy.getChannelName() + " " + channel_app_id + " " + proxy.getInitStatus());
            // 有的平台不支持反复初始化
            if (!adapter.isSupportRepeatInit(channel)) {
                return adapter;
            }
        }

        try {
            Class<?> targetClass = Class.forName(className);
            // The class must have WMAdBaseAdapter as its grandparent; any other class falls
            // through to the null return at the end.
            if (targetClass.getSuperclass().getSuperclass() == WMAdBaseAdapter.class) {
                // A cached adapter of a repeat-init channel is reused and re-initialized;
                // otherwise a new instance is made through the no-argument constructor.
                final WMAdBaseAdapter final_adapter = adapter == null ? (WMAdBaseAdapter) targetClass.newInstance() : adapter;
                final_adapter.initWithAdConnector(proxy, wmConnector);
                // 上报插件SDK版本号
                if (channel == 22) {
                    strategy.setAdapterPluginVersion(final_adapter.getAdapterPluginVersion());
                }
                // For repeat-init channels the proxy's init state is checked and possibly reset
                // before initializeSdk runs, so the new init is not skipped.
                final boolean supportRepeat = final_adapter.isSupportRepeatInit(channel);
                if (supportRepeat) {
                    checkAdapterInit(request, strategy, final_adapter, proxy);
                }

                final_adapter.initializeSdk(WindMillAd.sharedAds().getContext(), strategy, new WMCustomAdapterProxy.InitListener() {
                    @Override
                    public void onInitStart() {
                        final String load_id = request.getLoadId();
                        String channel_code = strategy.getChannelCode();
                        // 记录本次请求已初始化的渠道
                        if (supportRepeat) {
                            // Records that this channel and app id were initialized for this load,
                            // e.g. code "abc", app id "123" and load id "L1" give "abc_123_L1",
                            // which checkAdapterInit then finds.
                            initializedChannels.add(channel_code + "_" + channel_app_id + "_" + load_id);
                        }
                        WMLogUtil.d("---initializeChannelAdapter--point start " + strategy.getChannelName());
                        // The init point carries the load id and the adapter and network SDK
                        // versions.
                        PointReporter.report("platform_aggre_init", request, strategy, strategyGroup, new PointReporter.ExtraListener() {
                            @Override
                            public void onAddExtra(Object extra) {
                                if(extra instanceof PointEntityWind){
                                    PointEntityWind wind = (PointEntityWind) extra;
                                    wind.setLoad_id(load_id);
                                    wind.setAdapter_version(String.valueOf(final_adapter.getAdapterVersion()));
                                    wind.setNetwork_version(String.valueOf(final_adapter.getChannelSdkVersion()));
                                }
                            }
                        });
                    }
                });

                // Registers the adapter under the strategy's adapter key, replacing any earlier
                // entry for that key.
                if (adapterMap != null) {
                    adapterMap.put(strategy.getAdapterKey(), final_adapter);
                }
                return final_adapter;
            }
        } catch (Exception e) {
            WMLogUtil.e("---initializeChannelAdapter--Exception " + e.getMessage());
        }
        WMLogUtil.d("initializeChannelAdapter: " + strategy.getChannelName() + " cls: " + className + " failed!");
        return null;
    }

    /**
     * 获取激励广告的交易id
     */
    public String getTransId(WMAdBaseAdapter adapter) {
        // Reads "trans_id" from the adapter's reward extras; returns an empty string for a null
        // adapter, a missing value or an exception.
        if (adapter != null) {
            try {
                Map<String, Object> rewardExtraOption = adapter.getRewardExtraOption();
                if (rewardExtraOption != null) {
                    Object trans_id = rewardExtraOption.get("trans_id");
                    if (trans_id != null) {
                        return String.valueOf(trans_id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取第三方的请求id
     */
    public String getRequestId(WMAdBaseAdapter adapter) {
        // Reads "request_id" from the adapter's extras as a string, with an empty string in every
        // other case.
        try {
            if (adapter != null) {
                Map<String, Object> extraOption = adapter.getExtraOption();
                if (extraOption != null) {
                    Object request_id = extraOption.get("request_id");
                    if (request_id != null) {
                        return String.valueOf(request_id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 重置每次请求流程中开始标识
     */
    private void resetLoadState() {
        // Called from reportAggregateStrategy once the counters have been reported;
        // LoadStats.reset also stamps lastLoadTime, which starts the interval window checked by
        // checkLoadFilters.
        pldEmptyFilters = 0;
        initializedKeys.clear();
        if (loadStats != null) {
            loadStats.reset();
        }
    }

    /**
     * Clears all four timeout message codes, including the first-stage 1000 and second-stage 1001
     * messages, so no stale timeout fires after a reset.
     */
    protected void removeTimeoutMessages(Handler handler) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(1003);
        handler.removeMessages(1004);
        handler.removeMessages(1000);
        handler.removeMessages(1001);
    }

    /**
     * 动态总超时的第二阶段：扣除第一阶段已消耗的时间后设置第二阶段超时，
     * 剩余时间不大于零时立即发送第一阶段超时消息
     *
     * @param timeout2 第二阶段总超时时间
     */
    public void scheduleSecondTimeout(Handler handler, int timeout2) {
        // A missing handler, a non-positive timeout or a second stage already set stops the call.
        if (handler == null || timeout2 <= 0 || "2".equals(timeoutStage)) {
            WMLogUtil.e("----loadAd---\u52a8\u6001\u603b\u8d85\u65f6---\u8bbe\u7f6e\u7b2c\u4e8c\u9636\u6bb5\u8d85\u65f6\u5931\u8d25---timeout: " + timeout2);
            return;
        }
        // The second stage only replaces a pending first-stage message; with none pending the
        // stage is reset to "-1" and nothing is scheduled.
        boolean hasFirstTimeout = handler.hasMessages(1000);
        if (!hasFirstTimeout) {
            timeoutStage = "-1";
            WMLogUtil.d("----loadAd---\u52a8\u6001\u603b\u8d85\u65f6---\u7b2c\u4e00\u9636\u6bb5\u8d85\u65f6\u6d88\u606f\u4e0d\u5b58\u5728\uff08\u672a\u8bbe\u7f6e\u7b2c\u4e00\u9636\u6bb5\u8d85\u65f6/\u7b2c\u4e00\u9636\u6bb5\u8d85\u65f6\u5df2\u89e6\u53d1/\u4f7f\u7528\u9884\u7f6e\u5206\u7ec4/\u7f13\u5b58\u8d85\u65f6/\u5e7f\u544a\u5df2\u52a0\u8f7d\u5b8c\u6210\uff09\uff0c\u8df3\u8fc7\u8bbe\u7f6e\u7b2c\u4e8c\u9636\u6bb5\u8d85\u65f6");
            return;
        }
        // Without a start time from startFirstTimeout the elapsed time cannot be computed.
        if (loadStartTime <= 0) {
            WMLogUtil.e("----loadAd---\u52a8\u6001\u603b\u8d85\u65f6---\u672a\u8bbe\u7f6e\u7b2c\u4e00\u9636\u6bb5\u8d85\u65f6/\u7b2c\u4e00\u9636\u6bb5\u8d85\u65f6\u5df2\u89e6\u53d1/\u4f7f\u7528\u9884\u7f6e\u5206\u7ec4\u8d85\u65f6/\u7f13\u5b58\u8d85\u65f6/\u5e7f\u544a\u5df2\u52a0\u8f7d\u5b8c\u6210\uff0c\u4e0d\u8bbe\u7f6e\u7b2c\u4e8c\u6b21\u8d85\u65f6");
            return;
        }
        timeoutStage = "2";
        // Remaining = timeout2 − time used since the first stage began; e.g. started 1200 ms ago
        // with timeout2 3000 leaves 1800 ms for message 1001.
        int elapsed = (int) (System.currentTimeMillis() - loadStartTime);
        int remaining2 = timeout2 - elapsed;
        // The first-stage message is always removed here, so only one timeout is pending
        // afterwards.
        handler.removeMessages(1000);
        if (remaining2 > 0) {
            handler.sendEmptyMessageDelayed(1001, remaining2);
            WMLogUtil.d("----loadAd---\u52a8\u6001\u603b\u8d85\u65f6---\u8bbe\u7f6e\u7b2c\u4e8c\u9636\u6bb5\u8d85\u65f6,\u79fb\u9664\u7b2c\u4e00\u9636\u6bb5\u8d85\u65f6---timeout2: " + remaining2 + " \u7b2c\u4e00\u9636\u6bb5\u6d88\u8d39\u65f6\u95f4: " + elapsed + " \u7b2c\u4e8c\u9636\u6bb5\u5b9e\u65f6\u603b\u8d85\u65f6\u65f6\u95f4: " + timeout2);
        } else {
            timeoutStage = "1";
            WMLogUtil.e("----loadAd---\u52a8\u6001\u603b\u8d85\u65f6---\u4e0d\u8bbe\u7f6e\u7b2c\u4e8c\u9636\u6bb5\u8d85\u65f6,\u79fb\u9664\u7b2c\u4e00\u9636\u6bb5\u5ef6\u8fdf\u8d85\u65f6\u6d88\u606f\uff0c\u624b\u52a8\u53d1\u9001\u7b2c\u4e00\u9636\u6bb5\u5b9e\u65f6\u8d85\u65f6\u6d88\u606f---timeout2: " + remaining2 + " \u7b2c\u4e00\u9636\u6bb5\u6d88\u8d39\u65f6\u95f4: " + elapsed + " \u7b2c\u4e8c\u9636\u6bb5\u5b9e\u65f6\u603b\u8d85\u65f6\u65f6\u95f4: " + timeout2);
            handler.sendEmptyMessage(1000);
        }
    }

    /**
     * Replaces any previous AdInfo with one built from the strategy and filled from the request.
     */
    public void createAdInfo(WindMillAdRequest request, com.quatatix.vivatb.strategy.AdStrategy strategy) {
        adInfo = new AdInfo(strategy);
        adInfo.fillData(request);
    }

    /**
     * Creates the AdInfo when missing; an existing one only takes the strategy's network options.
     */
    public void updateAdInfo(WindMillAdRequest request, com.quatatix.vivatb.strategy.AdStrategy strategy) {
        AdInfo info = adInfo;
        if (info == null) {
            adInfo = new AdInfo(strategy);
            adInfo.fillData(request);
            return;
        }
        info.fillNetWorkOption(strategy.getNetworkOptions());
    }

    /**
     * bidding竞胜打点
     */
    public void reportWinTracking(WindMillAdRequest request, final com.quatatix.vivatb.strategy.AdStrategy strategy, final String loadId) {
        // Only hb type 1 strategies are handled, and only once; winReported is set before the
        // track-disabled check, so a disabled strategy also counts as handled.
        if (strategy.getHbType() == 1 && !strategy.winReported) {
            strategy.winReported = true;
            WMLogUtil.i("-------s2sWinTracking " + strategy.getPlacementId());
            if (strategy.isTrackDisabled()) {
                return;
            } else {
                //验价
                if (PriceChecker.isInvalidPrice(strategy.getEcpm())) {
                    strategy.setPriceInvalid(true);
                }
            }
            // The win point is tagged "start" and carries the hb id when a hb response exists.
            PointReporter.report("hb_win", request, strategy, strategyGroup, new PointReporter.ExtraListener() {
                @Override
                public void onAddExtra(Object extra) {
                    if(extra instanceof PointEntityWind){
                        PointEntityWind wind = (PointEntityWind) extra;
                        wind.setSub_category("start");
                        wind.setLoad_id(loadId);
                        if(strategy.getHbResponse() != null){
                            wind.setHb_id(strategy.getHbResponse().getHbId());
                        }
                    }
                }
            });
        }
    }

    /**
     * 通知客户端竞价的胜出者竞胜结果，附带价格第二的策略信息
     */
    private void notifyWinResult(final com.quatatix.vivatb.strategy.AdStrategy strategy, final WMAdBaseAdapter adapter) {
        // Ranks the ads by truncated eCPM from high to low, because compareInt returns 1 when the
        // first value is smaller; e.g. 50, 80, 30 sort to 80, 50, 30.
        Map<String, Object> bidding_extra = buildBidInfo(strategy);
        List<AdInfo> list = new ArrayList<>();
        list.addAll(getAdInfoList());
        Collections.sort(list, new Comparator<AdInfo>() {
            @Override
            public int compare(AdInfo lhs, AdInfo rhs) {
                return compareInt((int) Double.parseDouble(lhs.geteCPM()), (int) Double.parseDouble(rhs.geteCPM()));
            }
        });
        com.quatatix.vivatb.strategy.AdStrategy secondStrategy = null;
        // The second-ranked ad's network placement id is matched against strategyList to find the
        // runner-up strategy.
        if (list.size() > 1) {
            for (int i = 0; i < strategyList.size(); i++) {
                com.quatatix.vivatb.strategy.AdStrategy cur_strategy = strategyList.get(i);
                if (list.get(1).getNetworkPlacementId().equals(cur_strategy.getPlacementId())) {
                    secondStrategy = cur_strategy;
                    break;
                }
            }
        }
        // Without a match, the first entry of the process list stands in as the runner-up.
        if (secondStrategy == null && strategyConfig != null && strategyConfig.getProcessList() != null) {
            List<com.quatatix.vivatb.strategy.AdStrategy> process_list = strategyConfig.getProcessList();
            if (process_list.size() > 0) {
                secondStrategy = process_list.get(0);
            }
        }
        WMLogUtil.i("-----winNotify:" + strategy.getPlacementId() + " " + (secondStrategy != null));
        // Native ad details of the runner-up may be added before the winner's adapter is told it
        // won at its own eCPM.
        fillHbAdInfo(strategy, bidding_extra, secondStrategy);
        adapter.notifyAdapterBiddingResult(true, strategy.getEcpm(), bidding_extra);
    }

    /**
     * 清除初始化失败的adapter
     *
     * @param adNetWorkId adapter的key
     */
    public void clearInitFailAdapter(String adNetWorkId) {
        // Removing the entry makes the next initializeChannelAdapter call build a fresh adapter
        // for that key.
        if (adapterMap == null || TextUtils.isEmpty(adNetWorkId)) {
            return;
        }
        WMLogUtil.d(WMLogUtil.TAG, "clearInitFailAdapter:" + adNetWorkId);
        adapterMap.remove(adNetWorkId);
    }

    /**
     * Always returns false; its only effect is to prepare a hb type 1 strategy when the group's
     * config enables reuse and the strategy can be prepared.
     */
    public boolean prepareForBidding(com.quatatix.vivatb.strategy.AdStrategy strategy) {
        if (strategy.getHbType() == 1) {
            com.quatatix.vivatb.strategy.StrategyController group = strategyGroup;
            if (group != null && group.getConfig() != null) {
                if (strategyGroup.getConfig().reuseEnabled && strategy.canPrepare()) {
                    strategy.prepare();
                }
            }
        }
        return false;
    }


    public Activity getActivity() {
        Activity ac = null;
        if (activityRef != null) {
            ac = activityRef.get();
        }
        return ac;
    }

    /**
     * Rebinds loadStats to the placement's entry and adds one load; nothing is counted when no
     * entry exists yet.
     */
    public void incrementLoadCount(WindMillAdRequest request) {
        if (request == null) {
            return;
        }
        loadStats = statsByPlacement.get(request.getPlacementId());
        if (loadStats != null) {
            loadStats.loadCount = loadStats.loadCount + 1;
        }
    }

    /**
     * 如果最终都没有成功，通知所有参与者竞败
     */
    private void reportBidResultFail() {
        // On a load with no winner, tells every bidder it lost, or sends a no-ad notice when its
        // adapter is not ready.
        try {
            com.quatatix.vivatb.strategy.AdStrategy og_strategy = null;
            if (strategyList != null && strategyList.size() > 0) {
                for (int i = 0; i < strategyList.size(); i++) {
                    final com.quatatix.vivatb.strategy.AdStrategy strategy = strategyList.get(i);
                    WMLogUtil.i("--------reportBidResultFail: lossStrategy " + strategyList.size() + strategy);
                    // 参与了客户端竞价的
                    if (strategy.isClientBidding()) {
                        final WMAdBaseAdapter strategyAdapter = getAdapter(strategy);
                        if (strategyAdapter != null) {
                            WMLogUtil.i("----------notifyAdapterBiddingResult 4444");
                            if (strategyAdapter.isReady()) {
                                strategyAdapter.notifyAdapterBiddingResult(false, "0", WMBidUtil.getLossOriginalBidInfo(null, strategy, strategy));
                            } else {
                                Map<String, Object> bid_info = WMBidUtil.getLossOriginalBidInfo(null, strategy, strategy);
                                bid_info.put("placementId", strategy.getPlacementId());
                                bid_info.putAll(strategy.getBidExtras());
                                bid_info.put("loadId", strategy.getLoadId());
                                strategyAdapter.gdtNoadNotify(strategy.adToken, (HashMap) bid_info);
                            }
                        }
                        // The most recent client-bidding strategy is kept as the comparison
                        // strategy for the strategies after it, so list order decides which
                        // strategy each one is compared with.
                        og_strategy = strategy;
                    } else {
                        com.quatatix.vivatb.strategy.AdStrategy temp = og_strategy;
                        if (getAdapter(strategy) != null && getAdapter(strategy).isReady()) {
                            notifyBidResult(null, temp, strategy);
                        } else {
                            // A strategy without an adapter throws here; the exception is
                            // swallowed and the loop goes on.
                            try {
                                Map<String, Object> bid_info = WMBidUtil.getLossOriginalBidInfo(null, temp, strategy);
                                bid_info.put("placementId", strategy.getPlacementId());
                                bid_info.put("loadId", strategy.getLoadId());
                                bid_info.putAll(strategy.getBidExtras());
                                getAdapter(strategy).gdtNoadNotify(strategy.adToken, (HashMap) bid_info);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // Client-bidding strategies of the process list also get a loss at "0", compared with
            // the last client-bidding strategy seen above.
            com.quatatix.vivatb.strategy.ConcurrencyConfig tempConfig = strategyConfig;
            if (tempConfig != null && tempConfig.getProcessList() != null) {
                List<com.quatatix.vivatb.strategy.AdStrategy> list = strategyConfig.getProcessList();
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        com.quatatix.vivatb.strategy.AdStrategy strategy = list.get(i);
                        if (strategy.isClientBidding()) {
                            final WMAdBaseAdapter strategyAdapter = getAdapter(strategy);
                            if (strategyAdapter != null) {
                                Map<String, Object> bid_info = WMBidUtil.getLossOriginalBidInfo(null, og_strategy, strategy);
                                WMLogUtil.i("----------notifyAdapterBiddingResult 555");
                                strategyAdapter.notifyAdapterBiddingResult(false, "0", bid_info);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            WMLogUtil.i("-------reportBidResultFail: e:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * False when the SDK needs no init for the channel or the channel id is 27; otherwise true
     * only for ids up to 44 or exactly 999, e.g. 30 gives true and 50 gives false.
     */
    public boolean isInitNeeded(com.quatatix.vivatb.strategy.AdStrategy strategy) {
        if (!WindMillAd.sharedAds().isNeedInit(strategy.getChannelId())) {
            return false;
        }
        if (27 == strategy.getChannelId()) {
            return false;
        }
        return strategy.getChannelId() <= 44 || strategy.getChannelId() == 999;
    }

    /**
     * Returns null when the context checker blocks this ad type; otherwise the weakly held
     * Activity, which may itself be null.
     */
    public Activity getActivityForScene(int ad_type) {
        if (contextCheckerRef != null) {
            ActivityChecker checker = contextCheckerRef.get();
            if (checker != null) {
                if (checker.isBlocked(ad_type)) {
                    return null;
                }
            }
        }
        return getActivity();
    }

    /**
     * 广告加载的过滤器检查，包括placementId检查，初始化检查，gdpr检查，间隔时间检查，正在加载检查等
     *
     * @param supportSplit 为true时不做加载间隔检查
     * @param request
     * @return 结果的枚举
     */
    public FilterResult checkLoadFilters(final boolean supportSplit, final WindMillAdRequest request) {
        // An empty placement id cannot select a LoadStats entry, so it is counted on the instance
        // instead.
        if (request == null || TextUtils.isEmpty(request.getPlacementId())) {
            pldEmptyFilters++;
            logLoadError(request, WindMillError.ERROR_PLACEMENT_ID_IS_EMPTY);
            return FilterResult.WindFilterParameter;
        }
        // Creates the placement's shared stats on first use.
        loadStats = statsByPlacement.get(request.getPlacementId());
        if (loadStats == null) {
            loadStats = new LoadStats();
            statsByPlacement.put(request.getPlacementId(), loadStats);
        }
        // 之前因placementId为空被过滤的次数累计到本次加载计数中
        if (pldEmptyFilters > 0) {
            loadStats.loadCount += pldEmptyFilters;
        }

        // The error reported depends on whether an app id was ever set.
        if (!WindMillAd.sharedAds().isInit()) {
            loadStats.initFilters++;
            loadStats.loadCount++;
            logLoadError(request,
                    TextUtils.isEmpty(WindMillAd.mAppId) ? WindMillError.ERROR_NOT_INIT : WindMillError.ERROR_INIT_EXCEPTION);
            return FilterResult.WindFilterInit;
        }

        // gdpr 判断
        if (!PrivacyConfig.isGdprAllowed()) {
            loadStats.gdprFilters++;
            loadStats.loadCount++;
            logLoadError(request, WindMillError.ERROR_GDPR_DENIED);
            return FilterResult.WindFilterGdpr;
        }

        // 加载间隔拦截
        if (!supportSplit) {
            long latestTime = loadStats.lastLoadTime;
            long stepTime = WMSdkConfig.sharedInstance().getLoadPeriodTime();
            if (stepTime + latestTime > System.currentTimeMillis()) {
                loadStats.loadCount++;
                loadStats.intervalFilters++;
                logLoadError(request, WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL);
                return FilterResult.WindFilterLoadInterval;
            }
        }

        // A request arriving while this controller is loading is rejected and counted.
        if (adStatus == AdStatus.AdStatusLoading) {
            loadStats.loadCount++;
            loadStats.loadingFilters++;
            logLoadError(request, WindMillError.ERROR_AD_LOAD_FAIL_LOADING);
            return FilterResult.WindFilterLoadingBreak;
        }

        // Ad type 5 needs a positive ad count; this rejection adds nothing to loadCount.
        if (request.getAdType() == 5) {
            if (request.getAdCount() <= 0) {
                logLoadError(request, WindMillError.ERROR_AD_COUNT_IS_EMPTY);
                return FilterResult.WindFilterAdCount;
            }
        }
        return FilterResult.WindFilterKeepGoing;
    }

    /**
     * 竞价结果通知
     *
     * @param first_strategy  胜出的策略
     * @param second_strategy 第二名策略
     * @param lose_strategy   需要通知的策略
     */
    public void notifyBidResult(com.quatatix.vivatb.strategy.AdStrategy first_strategy, com.quatatix.vivatb.strategy.AdStrategy second_strategy, com.quatatix.vivatb.strategy.AdStrategy lose_strategy) {
        try {
            // A null winner or a null strategy to notify ends the call without sending anything.
            if (first_strategy == null || lose_strategy == null) {
                if (lose_strategy != null && first_strategy != null) {
                    if (ChannelUtil.isGdtChannel(lose_strategy.getChannelId()) && !lose_strategy.isServerBidding()) {
                        WMAdBaseAdapter lose_adapter = getAdapter(lose_strategy);
                        WMLogUtil.i("-------gdtNotifyAdapterResult 111 " + lose_strategy.getPlacementId() + (lose_adapter != null));
                        if (lose_adapter != null) {
                            if (lose_adapter.isSucWithoutLoad()) {
                                WMLogUtil.i("-------gdtNotifyAdapterResult Adapter 复用，不回调 " + lose_strategy.getPlacementId());
                                return;
                            }
                            if (first_strategy.getPlacementId().equals(lose_strategy.getPlacementId()) && !first_strategy.isClientBidding()) {
                                WMLogUtil.i("-------gdtNotifyAdapterResult " + first_strategy.isServerBidding() + " " + first_strategy.isClientBidding() + " " + first_strategy.getPlacementId() + " " + lose_strategy.getPlacementId());
                                Map<String, Object> bidding_extra = buildBidInfo(first_strategy);
                                lose_adapter.notifyAdapterBiddingResult(true, first_strategy.getEcpm(), bidding_extra);
                            } else if (!first_strategy.getPlacementId().equals(lose_strategy.getPlacementId())) {
                                WMLogUtil.i("-------gdtNotifyAdapterResult ----notifyAdapterBiddingResult 333 " + lose_strategy.getPlacementId());
                                lose_adapter.notifyAdapterBiddingResult(false, "0", WMBidUtil.getLossOriginalBidInfo(first_strategy, second_strategy, lose_strategy));
                            } else {
                                WMAdBaseAdapter temp_adapter = getAdapter(lose_strategy);
                                if (temp_adapter != null && !temp_adapter.isReady()) {
                                    Map<String, Object> bidding_extra = WMBidUtil.getLossOriginalBidInfo(first_strategy, second_strategy, lose_strategy);
                                    bidding_extra.put("placementId", lose_strategy.getPlacementId());
                                    bidding_extra.put("loadId", lose_strategy.getLoadId());
                                    bidding_extra.putAll(lose_strategy.getBidExtras());
                                    lose_adapter.gdtNoadNotify(lose_strategy.adToken, (HashMap) bidding_extra);
                                }
                            }
                            return;
                        }
                    }
                }
                return;
            }
            // Only losers with channel id 16 are handled further; every other strategy returns
            // here.
            if (lose_strategy.getChannelId() != 16) {
                return;
            }
            // When winner and loser share a placement, the winner's own adapter is told it won.
            if (first_strategy.getPlacementId().equals(lose_strategy.getPlacementId())) {
                final WMAdBaseAdapter first_adapter = getAdapter(lose_strategy);
                if (first_adapter == null) {
                    return;
                }
                // 自己和自己比较时，用排序后的第二个策略作为瀑布流比较对象
                com.quatatix.vivatb.strategy.AdStrategy waterfallStrategy = lose_strategy;
                if (strategyList.size() > 1) {
                    waterfallStrategy = strategyList.get(1);
                }
                com.quatatix.vivatb.strategy.AdStrategy allStrategy = null;
                if (strategyConfig != null && strategyConfig.getProcessList() != null) {
                    List<com.quatatix.vivatb.strategy.AdStrategy> list = strategyConfig.getProcessList();
                    if (list.size() > 0) {
                        allStrategy = list.get(0);
                    }
                }
                // The strategy after the winner in strategyList becomes the next price in the win
                // info; it stays null when the winner is last or not in the list.
                com.quatatix.vivatb.strategy.AdStrategy nextStrategy = null;
                if (strategyList != null && strategyList.contains(first_strategy)) {
                    int index = strategyList.indexOf(first_strategy);
                    index++;
                    if (index < strategyList.size()) {
                        nextStrategy = strategyList.get(index);
                    }
                }
                Map<String, Object> bidding_extra = WMBidUtil.getWinOriginalBidInfo(first_strategy, allStrategy, nextStrategy);
                // 瀑布流价格低于胜出价格时带上瀑布流的ecpm与渠道，否则带0
                if (waterfallStrategy != null && !waterfallStrategy.isClientBidding()) {
                    if (((int) Double.parseDouble(waterfallStrategy.getEcpm())) < ((int) Double.parseDouble(first_strategy.getEcpm()))) {
                        bidding_extra.put("waterfall_ecpm", waterfallStrategy.getEcpm());
                        bidding_extra.put("waterfall_channel", waterfallStrategy.getChannelId());
                    } else {
                        bidding_extra.put("waterfall_ecpm", 0);
                        bidding_extra.put("waterfall_channel", 0);
                    }
                }
                // A winner already notified is not notified again.
                if (first_strategy.bidNotified) {
                    return;
                }
                bidding_extra.putAll(first_strategy.getBidExtras());
                final WMAdBaseAdapter temp_adapter = getAdapter(first_strategy);
                temp_adapter.notifyAdapterBiddingResult(true, first_strategy.getEcpm(), bidding_extra);
                return;
            }
            // A loser from a different load is told about the winner's price and load id: a
            // server-bidding loser with a not-ready adapter gets a no-ad notice and is marked
            // notified.
            if (!first_strategy.getLoadId().equals(lose_strategy.getLoadId())) {
                if (lose_strategy.isServerBidding() && getAdapter(lose_strategy) != null && !getAdapter(lose_strategy).isReady()) {
                    Map<String, Object> tempInfo = WMBidUtil.getLossOriginalBidInfo(first_strategy, second_strategy, lose_strategy);
                    tempInfo.put("placementId", lose_strategy.getPlacementId());
                    tempInfo.put("winPrice", first_strategy.getEcpm());
                    tempInfo.put("loadId", first_strategy.getLoadId());
                    tempInfo.putAll(lose_strategy.getBidExtras());
                    lose_strategy.bidNotified = true;
                    getAdapter(lose_strategy).gdtNoadNotify(lose_strategy.adToken, (HashMap) tempInfo);
                    return;
                }
                // Other losers of a different load get the no-ad notice only when an adapter
                // exists; their ad token is then cleared and they are marked notified.
                Map<String, Object> tempInfo = WMBidUtil.getLossOriginalBidInfo(first_strategy, second_strategy, lose_strategy);
                tempInfo.put("placementId", lose_strategy.getPlacementId());
                tempInfo.put("winPrice", first_strategy.getEcpm());
                tempInfo.put("loadId", first_strategy.getLoadId());
                tempInfo.putAll(lose_strategy.getBidExtras());
                if(getAdapter(lose_strategy) != null){
                    getAdapter(lose_strategy).gdtNoadNotify(lose_strategy.adToken, (HashMap) tempInfo);
                    lose_strategy.adToken = "";
                    lose_strategy.bidNotified = true;
                }
                return;
            }
            if (first_strategy.getPlacementId().equals(lose_strategy.getPlacementId())) {
                com.quatatix.vivatb.strategy.AdStrategy waterfallStrategy = lose_strategy;
                if (strategyList.size() > 1) {
                    waterfallStrategy = strategyList.get(1);
                }
                Map<String, Object> bidding_extra = WMBidUtil.getWinOriginalBidInfo(first_strategy, second_strategy, waterfallStrategy);
                if (waterfallStrategy != null && !waterfallStrategy.isClientBidding()) {
                    if (((int) Double.parseDouble(waterfallStrategy.getEcpm())) < ((int) Double.parseDouble(first_strategy.getEcpm()))) {
                        bidding_extra.put("waterfall_ecpm", waterfallStrategy.getEcpm());
                        bidding_extra.put("waterfall_channel", waterfallStrategy.getChannelId());
                    } else {
                        bidding_extra.put("waterfall_ecpm", 0);
                        bidding_extra.put("waterfall_channel", 0);
                    }
                }
                if (getAdapter(waterfallStrategy) == null) {
                    return;
                }
                getAdapter(waterfallStrategy).notifyAdapterBiddingResult(true, first_strategy.getEcpm(), bidding_extra);
                return;
            }
            // Only losers passing ChannelUtil's group check, not yet notified and not
            // client-bidding go on.
            if (!ChannelUtil.isGdtChannel(lose_strategy.getChannelId()) || lose_strategy.bidNotified || lose_strategy.isClientBidding()) {
                return;
            }
            final Map<String, Object> bidding_extra = WMBidUtil.getLossOriginalBidInfo(first_strategy, second_strategy, lose_strategy);
            // A loser with a ready adapter gets a loss result at the winner's price, with its
            // ready-state bid extras.
            if (getAdapter(lose_strategy) != null && getAdapter(lose_strategy).isReady()) {
                bidding_extra.putAll(lose_strategy.getReadyBidExtras());
                getAdapter(lose_strategy).notifyAdapterBiddingResult(false, first_strategy.getEcpm(), bidding_extra);
                return;
            }

            // 未加载成功的发送NoAd通知
            com.quatatix.vivatb.strategy.AdStrategy temp_strategy = null;
            if (useFirstAsWinner) {
                if (strategyList.size() > 0) {
                    temp_strategy = strategyList.get(0);
                }
            } else if (strategyList.size() > 1) {
                temp_strategy = strategyList.get(1);
            }
            Map<String, Object> tempInfo = WMBidUtil.getLossOriginalBidInfo(temp_strategy, second_strategy, lose_strategy);
            tempInfo.put("placementId", lose_strategy.getPlacementId());
            tempInfo.putAll(lose_strategy.getBidExtras());
            tempInfo.put("loadId", lose_strategy.getLoadId());
            getAdapter(lose_strategy).gdtNoadNotify(lose_strategy.adToken, (HashMap) tempInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Win info for a strategy: the first process-list entry as the top price and the entry after
     * the strategy in strategyList as the runner-up; e.g. list [A, B, C] gives C for B and null
     * for C.
     */
    private Map<String, Object> buildBidInfo(com.quatatix.vivatb.strategy.AdStrategy strategy) {
        final com.quatatix.vivatb.strategy.AdStrategy topStrategy;
        if (strategyConfig != null && strategyConfig.getProcessList() != null) {
            List<com.quatatix.vivatb.strategy.AdStrategy> process_list = strategyConfig.getProcessList();
            topStrategy = process_list.size() > 0 ? process_list.get(0) : null;
        } else {
            topStrategy = null;
        }
        com.quatatix.vivatb.strategy.AdStrategy secondStrategy = null;
        if (strategyList != null && strategyList.contains(strategy)) {
            int index = strategyList.indexOf(strategy);
            index++;
            if (index < strategyList.size()) {
                secondStrategy = strategyList.get(index);
            }
        }
        return WMBidUtil.getWinOriginalBidInfo(strategy, topStrategy, secondStrategy);
    }

    /**
     * Reports a load error point marking execution scene "0" for foreground loads and "1"
     * otherwise.
     */
    private void logLoadError(WindMillAdRequest request, WindMillError error) {
        PointReporter.report("error", "load", request, null, strategyGroup, error.getErrorCode(), "", error.getMessage(), new PointReporter.ExtraListener() {
            @Override
            public void onAddExtra(Object extra) {
                if(extra instanceof PointEntityWind){
                    ((PointEntityWind) extra).setExecution_scene(isForeground ? "0" : "1");
                }
            }
        });
    }

    /**
     * No core threads and a SynchronousQueue: each task is handed straight to an idle thread or
     * starts a new one, up to 40, and idle threads end after 60 seconds; a 41st concurrent task is
     * rejected, which submitLoadTask catches. Every thread gets the same name.
     */
    public ExecutorService createThreadPool(String name) {
        SynchronousQueue<Runnable> sQueue = new SynchronousQueue<>();
        final String threadName = name;
        ThreadFactory sThreadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, threadName);
            }
        };
        return new ThreadPoolExecutor(0, 40, 60, TimeUnit.SECONDS, sQueue, sThreadFactory);
    }

    /**
     * Runs onLoadStep on the pool unless the request is null or already marked load-to-out;
     * nothing happens for a null pool.
     */
    public void submitLoadTask(ExecutorService pool, final int step, final com.quatatix.vivatb.strategy.AdStrategy strategy, final WindMillAdRequest request) {
        if (pool != null) {
            try {
                pool.submit(new Callable() {
                    @Override
                    public String call() {
                        // Exceptions thrown by a load step are swallowed so one strategy cannot
                        // fail the pool task.
                        try{
                            if (request != null && !request.isLoadToOut) {
                                onLoadStep(step, strategy);
                            }
                        }catch (Exception e){
                        }
                        return "完成FutureTask " + strategy.getChannelName();
                    }
                });
            } catch (Throwable e) {
                WMLogUtil.e("------initThreadPoolAndRun e: "+e);
            }
        }
    }

    /**
     * Hook run on the pool for each submitted step; the base does nothing.
     */
    public void onLoadStep(int step, com.quatatix.vivatb.strategy.AdStrategy strategy) {

    }

    /**
     * A null Activity is ignored and the previous reference kept.
     */
    public void setActivity(Activity context) {
        if (context != null) {
            activityRef = new WeakReference<>(context);
        }
    }

    /**
     * 重置超时状态
     * 广告流程已完成，停止计时并重置计时器状态
     */
    public void resetTimeoutState(Handler handler) {
        // Clears the stage and the start time before removing the messages, so
        // scheduleSecondTimeout refuses to run afterwards.
        WMLogUtil.d("----loadAd---\u52a8\u6001\u603b\u8d85\u65f6---\u91cd\u7f6e\u8d85\u65f6\u72b6\u6001\uff08\u5e7f\u544a\u52a0\u8f7d\u6d41\u7a0b\u5df2\u5b8c\u6210\uff09");
        timeoutStage = "-1";
        loadStartTime = 0;
        removeTimeoutMessages(handler);
    }

    /**
     * 启动动态总超时的第一阶段
     *
     * @param timeout1 第一阶段超时时间阈值
     */
    public void startFirstTimeout(Handler handler, int timeout1) {
        // Refuses a missing handler, a non-positive timeout, or a first stage already running.
        if (handler == null || timeout1 <= 0 || "1".equals(timeoutStage)) {
            WMLogUtil.e("----loadAd---\u52a8\u6001\u603b\u8d85\u65f6-\u8bbe\u7f6e\u7b2c\u4e00\u9636\u6bb5\u8d85\u65f6\u5931\u8d25---timeout1: " + timeout1);
            return;
        }
        // A pending first-stage message is not restarted, so its original deadline holds.
        if (handler.hasMessages(1000)) {
            WMLogUtil.e("----loadAd---\u52a8\u6001\u603b\u8d85\u65f6---\u7b2c\u4e00\u9636\u6bb5\u8d85\u65f6\u6d88\u606f\u5df2\u5b58\u5728\uff0c\u8df3\u8fc7\u91cd\u590d\u8bbe\u7f6e");
            return;
        }
        timeoutStage = "1";
        // The start time recorded here is what scheduleSecondTimeout later subtracts from its
        // total.
        loadStartTime = System.currentTimeMillis();
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, timeout1);
        WMLogUtil.d("----loadAd---\u52a8\u6001\u603b\u8d85\u65f6---\u8bbe\u7f6e\u7b2c\u4e00\u9636\u6bb5\u8d85\u65f6---timeout1: " + timeout1);
    }

    /**
     * Removes the winner from the group's live bidding list and sends loss results to the
     * remaining bidders that pass ChannelUtil's group check and were not yet notified.
     */
    private void notifyRemainingBidders(com.quatatix.vivatb.strategy.AdStrategy firstStrategy, com.quatatix.vivatb.strategy.AdStrategy process_strategy) {
        com.quatatix.vivatb.strategy.StrategyController group = strategyGroup;
        if (group != null && group.getBiddingList() != null) {
            List<com.quatatix.vivatb.strategy.AdStrategy> bid_list = strategyGroup.getBiddingList();
            bid_list.remove(firstStrategy);
            for (int i = 0; i < bid_list.size(); i++) {
                final com.quatatix.vivatb.strategy.AdStrategy strategy = bid_list.get(i);
                if (strategy.bidNotified) continue;
                if (ChannelUtil.isGdtChannel(strategy.getChannelId())) {
                    notifyBidResult(firstStrategy, process_strategy, strategy);
                    // The notified flag is set only when the bidder has an adapter, so a bidder
                    // without one stays eligible for later passes.
                    if (getAdapter(strategy) != null) {
                        strategy.bidNotified = true;
                    }
                }
            }
        }
    }

    /**
     * Reports the load's strategy request with the filter counters, request options and custom
     * info, then resets the per-load counters.
     */
    public void reportAggregateStrategy(final WindMillAdRequest request, final String strategy_scene) {
        PointReporter.report("request_aggre_strategy", request, new PointReporter.ExtraListener() {
            @Override
            public void onAddExtra(Object extra) {
                if(extra instanceof PointEntityWind){
                    PointEntityWind wind = (PointEntityWind) extra;
                    // Reported as loadCount + 1 so the count includes this request.
                    wind.setLoad_count(String.valueOf(loadStats.loadCount + 1));
                    wind.setLoading_filters(String.valueOf(loadStats.loadingFilters));
                    wind.setGdpr_filters(String.valueOf(loadStats.gdprFilters));
                    wind.setInterval_filters(String.valueOf(loadStats.intervalFilters));
                    wind.setPldempty_filters(String.valueOf(pldEmptyFilters));
                    wind.setInit_filters(String.valueOf(loadStats.initFilters));
                    wind.setLoad_id(request.getLoadId());
                    wind.setIs_enter_sdk("1");
                    Map<String, String> wind_options = wind.getOptions();
                    wind_options.put("request_options", wind.toJsonString(request.getOptions()));
                    if (!TextUtils.isEmpty(strategy_scene)) {
                        wind.setStrategy_stage(strategy_scene);
                    }
                    // Ad type 5 also reports the requested ad count.
                    if (request.getAdType() == 5) {
                        wind.setFeed_cnt(String.valueOf(request.getAdCount()));
                    }

                    // 自定义字段
                    try{
                        if (AdEventReporter.getInstance().getCustomInfo() != null) {
                            String customInfoStr = JSONSerializer.Serialize(AdEventReporter.getInstance().getCustomInfo());
                            if(!TextUtils.isEmpty(customInfoStr)){
                                wind.setCustom_info(customInfoStr);
                            }
                        }

                        String  placementId = request.getPlacementId();
                        com.quatatix.vivatb.strategy.StrategyController group = getStrategyGroup();
                        // The strategy group's custom info is preferred; without a group the
                        // placement's custom info from AdEventReporter is used.
                        Map custonMap = null;
                        if (group != null){
                            custonMap = group.getCustomInfo();
                        }else if (!TextUtils.isEmpty(placementId) && AdEventReporter.getInstance().getPlacementCustomInfo(placementId)!=null){
                            custonMap = AdEventReporter.getInstance().getPlacementCustomInfo(placementId);
                        }

                        if (custonMap!=null){
                            wind.setAd_position_custom_info(JSONSerializer.Serialize(custonMap));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
        // Clears the counters so the next load reports only its own rejections.
        resetLoadState();
    }

    /**
     * After a timeout, reports a loss tagged "time_out" for every hb type 1 strategy of the old
     * list and of the process list not yet reported.
     */
    public void notifyTimeoutLoss(final WindMillAdRequest request, List<com.quatatix.vivatb.strategy.AdStrategy> oldStrategyList, final String loadId) {
        List<com.quatatix.vivatb.strategy.AdStrategy> targetList = new ArrayList<>();
        targetList.addAll(oldStrategyList);
        com.quatatix.vivatb.strategy.ConcurrencyConfig tempConfig = strategyConfig;
        if (tempConfig != null && tempConfig.getProcessList() != null) {
            List<com.quatatix.vivatb.strategy.AdStrategy> process_list = strategyConfig.getProcessList();
            targetList.addAll(process_list);
        }
        if (targetList.size() > 0) {
            for (int i = 0; i < targetList.size(); i++) {
                final com.quatatix.vivatb.strategy.AdStrategy strategy = targetList.get(i);
                // lossReported is set first, so a strategy in both lists is handled once.
                if (strategy.getHbType() == 1 && !strategy.lossReported) {
                    strategy.lossReported = true;
                    if(TextUtils.isEmpty(strategy.getLoadId())){
                        strategy.setLoadId(loadId);
                    }
                    // The point is sent only when the loss track flag is 0 and tracking is
                    // enabled, after validating the price.
                    if (strategy.getLossTrackFlag() == 0) {
                        if (!strategy.isTrackDisabled()) {
                            //验价
                            if (PriceChecker.isInvalidPrice(strategy.getEcpm())) {
                                strategy.setPriceInvalid(true);
                            }
                            PointReporter.report("hb_lose", request, strategy, strategyGroup, new PointReporter.ExtraListener() {
                                @Override
                                public void onAddExtra(Object extra) {
                                    if(extra instanceof PointEntityWind){
                                        PointEntityWind wind = (PointEntityWind) extra;
                                        wind.setSub_category("time_out");
                                        wind.setLoad_id(loadId);
                                        if(strategy.getHbResponse() != null){
                                            wind.setHb_id(strategy.getHbResponse().getHbId());
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // 服务端竞价发送竞败通知
                    if (strategy.isServerBidding()) {
                        if (strategy.getHbResponse() != null) {
                            String loseUrl = strategy.getHbResponse().getLoseUrl();
                            WMLogUtil.d("----------getHbResponse loseUrl " + loseUrl + " ");
                            ChannelUtil.isGdtChannel(strategy.getChannelId());
                            s2sUrlSender.send(loseUrl, "lose", strategy, request);
                            strategy.getHbResponse().setLoseUrl("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a "low_price" loss point for hb type 1 strategies ranked after the winner with a
     * lower raw price, plus the process list.
     */
    public void reportLossTracking(final WindMillAdRequest request, List<com.quatatix.vivatb.strategy.AdStrategy> oldStrategyList, final com.quatatix.vivatb.strategy.AdStrategy winStrategy, final String loadId) {
        WMLogUtil.i("-------s2sLossTracking " + winStrategy.getPlacementId());
        List<com.quatatix.vivatb.strategy.AdStrategy> targetList = new ArrayList<>();
        if (oldStrategyList != null && oldStrategyList.size() > 0) {
            // Only entries after the winner count; e.g. [W 50, A 40, B 60, C 30] with winner W
            // gives A and C, since B is not lower and nothing before W is considered.
            int index = oldStrategyList.indexOf(winStrategy);
            if (index != -1) {
                for (int i = index + 1; i < oldStrategyList.size(); i++) {
                    com.quatatix.vivatb.strategy.AdStrategy temp = oldStrategyList.get(i);
                    String temp_price = temp.getRawEcpm();
                    String win_price = winStrategy.getRawEcpm();
                    boolean lower = false;
                    // A price that cannot be parsed leaves lower false, so that strategy is
                    // skipped.
                    try {
                        lower = Double.parseDouble(temp_price) < Double.parseDouble(win_price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (temp.getHbType() == 1 && lower) {
                        targetList.add(temp);
                    }
                }
            }
        }

        com.quatatix.vivatb.strategy.ConcurrencyConfig tempConfig = strategyConfig;
        if (tempConfig != null && tempConfig.getProcessList() != null) {
            List<com.quatatix.vivatb.strategy.AdStrategy> process_list = strategyConfig.getProcessList();
            targetList.addAll(process_list);
        }

        if (targetList.size() > 0) {
            for (int i = 0; i < targetList.size(); i++) {
                // 竞价失败
                final com.quatatix.vivatb.strategy.AdStrategy strategy = targetList.get(i);
                if (strategy.getHbType() == 1 && !strategy.lossReported) {
                    if(TextUtils.isEmpty(strategy.getLoadId())){
                        strategy.setLoadId(loadId);
                    }
                    if (strategy.getLossTrackFlag() == 0) {
                        if (!strategy.isTrackDisabled()) {
                            //验价
                            if (PriceChecker.isInvalidPrice(strategy.getEcpm())) {
                                strategy.setPriceInvalid(true);
                            }
                            PointReporter.report("hb_lose", request, strategy, strategyGroup, new PointReporter.ExtraListener() {
                                @Override
                                public void onAddExtra(Object extra) {
                                    if(extra instanceof PointEntityWind){
                                        PointEntityWind wind = (PointEntityWind) extra;
                                        wind.setSub_category("low_price");
                                        wind.setLoad_id(loadId);
                                        wind.setWin_platform(winStrategy.getChannelName());
                                        wind.setHigher_price(String.valueOf(winStrategy.getEcpm()));
                                        if(strategy.getHbResponse() != null){
                                            wind.setHb_id(strategy.getHbResponse().getHbId());
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Comparator for descending order: returns 1 when first < second, e.g. compareInt(3, 5) = 1
     * puts 5 before 3.
     */
    public static int compareInt(int first, int second) {
        if (first < second) {
            return 1;
        } else if (first == second) {
            return 0;
        }
        return -1;
    }

    /**
     * Sends the winner's win URL once and then clears it; for channels passing ChannelUtil's group
     * check the highest-loss-price macro is filled first.
     */
    public void sendWinNotice(WindMillAdRequest request, final com.quatatix.vivatb.strategy.AdStrategy strategy) {
        Map<String, Object> bidding_extra = buildBidInfo(strategy);

        if (strategy.getHbResponse() != null) {
            String winnerUrl = strategy.getHbResponse().getWinUrl();
            if (ChannelUtil.isGdtChannel(strategy.getChannelId())) {
                int price = 0;
                try {
                    // A missing waterfall entry throws into the outer catch and the price stays 0.
                    int ecpm = (int) Double.parseDouble(bidding_extra.get("waterfall_ecpm").toString());
                    int channel = (int) Double.parseDouble(bidding_extra.get("waterfall_channel").toString());
                    try {
                        // A non-positive waterfall price is treated as 0; a higher bidding price
                        // then replaces it along with its channel.
                        if (ecpm > 0 && ecpm != 0) {
                            channel = (int) Double.parseDouble(bidding_extra.get("waterfall_channel").toString());
                        } else {
                            ecpm = 0;
                        }
                        int bidding_ecpm = 0;
                        if (bidding_extra.containsKey("bidding_ecpm")) {
                            bidding_ecpm = (int) Double.parseDouble(bidding_extra.get("bidding_ecpm").toString());
                        }
                        if (ecpm < bidding_ecpm && bidding_ecpm != 0) {
                            ecpm = bidding_ecpm;
                            channel = (int) Double.parseDouble(bidding_extra.get("bidding_channel").toString());
                        }
                        // With no waterfall or bidding price, the winner's own price and channel
                        // are used.
                        if (ecpm == 0) {
                            try {
                                ecpm = (int) Double.parseDouble(bidding_extra.get("winner_ecpm").toString());
                                channel = (int) Double.parseDouble(bidding_extra.get("winner_channel").toString());
                            } catch (Exception e) {
                            }
                        }
                        if (bidding_extra.containsKey(WMBidUtil.WINNER_BIDFLOOR)) {
                            price = (int) Double.parseDouble(bidding_extra.get(WMBidUtil.WINNER_BIDFLOOR).toString());
                        }
                        // 保底价大于比价价格时以保底价上报
                        if (price <= ecpm) {
                            if (ecpm != 0 && channel != 16) {
                                price = MUtil.getRandom95() * ecpm / 100;
                            } else {
                                price = ecpm;
                            }
                        }
                    } catch (Exception e) {
                        price = ecpm;
                    }
                } catch (Exception e) {
                }
                // The price is encoded before replacing the macro; other channels get the URL
                // unchanged.
                winnerUrl = winnerUrl.replace("__HIGHEST_LOSS_PRICE__", "" + EncodeUtil.getEncodePrice("" + price));
            }
            strategy.bidNotified = true;
            WMLogUtil.i("----------s2sWinSendUrl winUrl: " + strategy.getPlacementId() + " " + winnerUrl);
            s2sUrlSender.send(winnerUrl, "win", strategy, request);
            strategy.getHbResponse().setWinUrl("");
        }
    }

    /**
     * Reports a destroy point; without a strategy the first entry of strategyList is used, and
     * call_source is "1" for manual calls.
     */
    public void reportDestroy(final boolean isManual, final String loadId, WindMillAdRequest request, com.quatatix.vivatb.strategy.AdStrategy strategy) {
        try {
            if (strategy == null) {
                if (strategyList != null && strategyList.size() > 0) {
                    strategy = strategyList.get(0);
                }
            }
            PointReporter.report("destroy", request, strategy, strategyGroup, new PointReporter.ExtraListener() {
                @Override
                public void onAddExtra(Object extra) {
                    if(extra instanceof PointEntityWind){
                        PointEntityWind wind = (PointEntityWind) extra;
                        wind.setLoad_id(loadId);
                        wind.setCall_source(isManual ? "1" : "0");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook; the base never intercepts a load.
     */
    public boolean shouldInterceptLoad() {
        return false;
    }

    public void setAutoLoadListener(AutoAdLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    /**
     * Null clears the checker, so getActivityForScene no longer blocks any ad type.
     */
    public void setContextChecker(ActivityChecker checker) {
        if (checker != null) {
            contextCheckerRef = new WeakReference<ActivityChecker>(checker);
        } else {
            contextCheckerRef = null;
        }
    }

    /**
     * Null removes the callback reference; otherwise only a weak reference is kept.
     */
    public void setCallback(LoadCallback callback) {
        if (callback != null) {
            this.callbackRef = new WeakReference<LoadCallback>(callback);
        } else {
            this.callbackRef = null;
        }
    }

    public void setSecondCallback(ConfigHolder callback) {
        if (callback != null) {
            this.secondCallbackRef = new WeakReference<ConfigHolder>(callback);
        } else {
            this.secondCallbackRef = null;
        }
    }

    /**
     * Copies the adapter's "request_id" into the point's options as "platform_request_id",
     * creating the options map when the point has none.
     */
    public void fillRequestId(WMAdBaseAdapter channelAdapter, PointEntityWind entity) {
        if (channelAdapter != null && entity != null) {
            try {
                Map<String, Object> extraOption = channelAdapter.getExtraOption();
                if (extraOption != null) {
                    Object request_id = extraOption.get("request_id");
                    if (request_id != null) {
                        Map<String, String> options = entity.getOptions();
                        if (options != null) {
                            options.put("platform_request_id", String.valueOf(request_id));
                        } else {
                            options = new HashMap<>();
                            options.put("platform_request_id", String.valueOf(request_id));
                            entity.setOptions(options);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广告加载完成后的通用处理：打点并通知各参与者竞价结果
     */
    public void handleAdReady(WMAdBaseAdapter channelAdapter, final com.quatatix.vivatb.strategy.AdStrategy strategy, final String loadId, WindMillAdRequest request_first) {
        try {
            // Marked before anything else so the ready state holds even if the notifications below
            // throw.
            callbackReady = true;
            PointReporter.report("callback_ready", request_first, strategy, strategyGroup, new PointReporter.ExtraListener() {
                @Override
                public void onAddExtra(Object extra) {
                    if(extra instanceof PointEntityWind){
                        PointEntityWind wind = (PointEntityWind) extra;
                        wind.setLoad_id(loadId);
                        // The ready point carries the currency coefficient, the exchange rate when
                        // set, and the load model and concurrency from the config.
                        wind.setCurrency_coefficient(String.valueOf(strategy.getCurrencyCoefficient()));
                        Float currency = strategy.getExchangeRate();
                        if(currency != null){
                            wind.setExchange_rate(String.valueOf(currency));
                        }

                        com.quatatix.vivatb.strategy.ConcurrencyConfig config = strategyConfig;
                        if(config != null){
                            wind.setLoad_model(String.valueOf(config.loadModel));
                            wind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                        }
                    }
                }
            });
            // 开启了竞价通知才走下面的逻辑
            if (strategyConfig == null || strategyConfig.biddingEnabled) {
                // Records the winner so notifyLateLoss and notifyBidResult can refer to it for
                // strategies that finish later.
                useFirstAsWinner = true;
                topStrategy = strategy;
                com.quatatix.vivatb.strategy.AdStrategy processStrategy = null;
                // A client-bidding winner is told it won unless its channel id is 16; then each
                // not-yet-notified strategy passing ChannelUtil's group check gets a result
                // compared with the winner.
                if (strategy.isClientBidding()) {
                    if (strategy.getChannelId() != 16) {
                        notifyWinResult(strategy, channelAdapter);
                    }
                    for (int i = 0; i < strategyList.size(); i++) {
                        com.quatatix.vivatb.strategy.AdStrategy lossStrategy = strategyList.get(i);
                        if (lossStrategy.bidNotified) continue;
                        if (ChannelUtil.isGdtChannel(lossStrategy.getChannelId())) {
                            notifyBidResult(strategy, strategy, lossStrategy);
                            if (getAdapter(lossStrategy) != null) {
                                lossStrategy.bidNotified = true;
                            }
                        }
                    }
                    processStrategy = strategy;
                } else {
                    // A server-bidding winner sends its win URL first; then every strategy is
                    // passed to notifyBidResult when the list has more than one entry.
                    if (strategy.isServerBidding()) {
                        // 服务端竞价胜出，发送竞胜通知后通知其余参与者
                        sendWinNotice(request_first, strategy);
                        if (strategyList != null && strategyList.size() > 1) {
                            for (int i = 0; i < strategyList.size(); i++) {
                                notifyBidResult(strategy, (com.quatatix.vivatb.strategy.AdStrategy) null, strategyList.get(i));
                            }
                        }
                    } else {
                        // Otherwise each client-bidding strategy with a non-"0" price gets a loss
                        // at the winner's price, and one priced "0" that passes ChannelUtil's
                        // group check gets a no-ad notice.
                        if (strategyList != null && strategyList.isEmpty() == false) {
                            for (int i = 0; i < strategyList.size(); i++) {
                                final com.quatatix.vivatb.strategy.AdStrategy tempStrategy = strategyList.get(i);
                                if (tempStrategy.isClientBidding()) {
                                    final WMAdBaseAdapter tempAdapter = getAdapter(tempStrategy);
                                    if (tempAdapter != null) {
                                        if (!"0".equals(tempStrategy.getEcpm())) {
                                            Map<String, Object> bidding_extra = WMBidUtil.getLossOriginalBidInfo(strategy, tempStrategy, tempStrategy);
                                            WMLogUtil.i("-------NotifyAdapterResult: posId " + tempStrategy.getPlacementId() + " " + tempStrategy.isClientBidding() + " " + tempStrategy.getEcpm());
                                            fillHbAdInfo(tempStrategy, bidding_extra, strategy);
                                            tempAdapter.notifyAdapterBiddingResult(false, strategy.getEcpm(), bidding_extra);
                                        } else if (ChannelUtil.isGdtChannel(tempStrategy.getChannelId())) {
                                            Map<String, Object> tempInfo = WMBidUtil.getLossOriginalBidInfo(strategy, tempStrategy, tempStrategy);
                                            tempInfo.put("placementId", tempStrategy.getPlacementId());
                                            tempInfo.put("winPrice", strategy.getEcpm());
                                            tempInfo.put("loadId", strategy.getLoadId());
                                            tempInfo.putAll(tempStrategy.getBidExtras());
                                            tempStrategy.bidNotified = true;
                                            tempAdapter.gdtNoadNotify(tempStrategy.adToken, (HashMap) tempInfo);
                                        }
                                    }
                                    // Each client-bidding strategy becomes the comparison strategy
                                    // for the non-bidding ones after it; before any is seen it is
                                    // null.
                                    processStrategy = tempStrategy;
                                } else {
                                    notifyBidResult(strategy, processStrategy, tempStrategy);
                                }
                            }
                        }
                    }
                }

                final com.quatatix.vivatb.strategy.AdStrategy finalProcessStrategy = processStrategy;
                // The order matters: the first two passes read strategyList, while
                // notifyBidLossAndClear removes the bidding and non-bidding strategies from it.
                notifyRemainingBidders(strategy, processStrategy);
                notifyLoseStrategies(request_first, strategyList, strategy, loadId);
                notifyBidLossAndClear(request_first, strategy, loadId);
                com.quatatix.vivatb.strategy.ConcurrencyConfig tempConfig = strategyConfig;
                // Client-bidding strategies of the process list also get a loss at the winner's
                // price, compared with the last comparison strategy.
                if (tempConfig != null && tempConfig.getProcessList() != null) {
                    List<com.quatatix.vivatb.strategy.AdStrategy> list = strategyConfig.getProcessList();
                    WMLogUtil.i("-------NotifyAdapterResult: size " + list.size() + " " + strategy.getPlacementId());
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            final com.quatatix.vivatb.strategy.AdStrategy tempStrategy = list.get(i);
                            WMLogUtil.i("-------NotifyAdapterResult:  " + tempStrategy.getPlacementId() + " " + tempStrategy.isClientBidding());
                            if (tempStrategy.isClientBidding()) {
                                final WMAdBaseAdapter tempAdapter = getAdapter(tempStrategy);
                                if (tempAdapter != null) {
                                    Map<String, Object> tempBiddingExtra = WMBidUtil.getLossOriginalBidInfo(strategy, finalProcessStrategy, tempStrategy);
                                    fillHbAdInfo(tempStrategy, tempBiddingExtra, strategy);
                                    tempAdapter.notifyAdapterBiddingResult(false, strategy.getEcpm(), tempBiddingExtra);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a strategy passing ChannelUtil's group check that finishes after handleAdReady chose a
     * winner, sends one loss result with the winner as both winner and runner-up.
     */
    public void notifyLateLoss(com.quatatix.vivatb.strategy.AdStrategy strategy, WMAdBaseAdapter adapter) {
        try {
            if (useFirstAsWinner && ChannelUtil.isGdtChannel(strategy.getChannelId()) && !strategy.bidNotified) {
                strategy.bidNotified = true;
                com.quatatix.vivatb.strategy.AdStrategy winner = topStrategy;
                Map<String, Object> lossInfo = WMBidUtil.getLossOriginalBidInfo(winner, winner, strategy);
                lossInfo.putAll(strategy.getBidExtras());
                adapter.notifyAdapterBiddingResult(false, topStrategy.getEcpm(), lossInfo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports a ready-callback error, then settles the bidding as a failed load unless the config
     * explicitly disables bidding.
     */
    public void logCallbackError(final com.quatatix.vivatb.strategy.AdStrategy strategy, final Waterfall waterfall, final String loadId, WindMillAdRequest request, final WindMillError error, final String timerStage) {
        PointReporter.report("callback_error", "ready", request, strategy, strategyGroup, error.getErrorCode(), "", error.getMessage(), new PointReporter.ExtraListener() {
            @Override
            public void onAddExtra(Object extra) {
                if(extra instanceof PointEntityWind){
                    PointEntityWind wind = (PointEntityWind) extra;
                    wind.setLoad_id(loadId);
                    // Only timeout errors carry the timer stage, and only when one is given.
                    if (error == WindMillError.ERROR_LOAD_AD_TIME_OUT && !TextUtils.isEmpty(timerStage)) {
                        wind.getOptions().put("timer_stage", timerStage);
                    }
                    if (TextUtils.isEmpty(wind.getSdk_operation_bid_type())) {
                        com.quatatix.vivatb.strategy.StrategyController group = strategyGroup;
                        if (group != null) {
                            wind.setSdk_operation_bid_type(String.valueOf(group.getBidType()));
                        }
                    }
                    // Group, rule and experiment ids come from the strategy, or from the waterfall
                    // when there is no strategy.
                    if (strategy != null) {
                        wind.setGroup_id(String.valueOf(strategy.getGroupId()));
                        wind.setRule_id(strategy.getRuleId());
                        wind.setAb_test(String.valueOf(strategy.getAbTest()));
                        wind.setTraffic_weight(String.valueOf(strategy.getTrafficWeight()));
                        wind.setExperiment_id(String.valueOf(strategy.getExperimentId()));
                        wind.setSub_experiment_id(String.valueOf(strategy.getSubExperimentId()));
                        if (strategy.getAdType() == 5) {
                            wind.setTemplate_type(String.valueOf(strategy.getTemplateType()));
                        }
                    } else if (waterfall != null) {
                        wind.setGroup_id(waterfall.strategy_id);
                        wind.setRule_id(waterfall.rule_id);
                        StrategyWaterFall strategy_waterfall = waterfall.strategy_waterfall;
                        if (strategy_waterfall != null) {
                            wind.setAb_test(String.valueOf(strategy_waterfall.ab_flag));
                            wind.setExperiment_id(String.valueOf(waterfall.strategy_waterfall.experiment_id));
                            wind.setSub_experiment_id(String.valueOf(waterfall.strategy_waterfall.sub_experiment_id));
                        }
                    }
                }
            }
        });
        com.quatatix.vivatb.strategy.ConcurrencyConfig tempConfig = strategyConfig;
        if (tempConfig != null && !tempConfig.biddingEnabled) {
            return;
        }
        WMLogUtil.i("--------logCallBackError:");
        // The strategy passed here is treated as the winner by notifyBidLossAndClear, then
        // reportBidResultFail tells the remaining bidders they lost.
        notifyBidLossAndClear(request, strategy, loadId);
        reportBidResultFail();
    }

    /**
     * 向参与竞价的策略发送竞败通知，未参与竞价的策略发送NoAd通知
     */
    public void notifyLoseStrategies(WindMillAdRequest request, List<com.quatatix.vivatb.strategy.AdStrategy> list, final com.quatatix.vivatb.strategy.AdStrategy winStrategy, final String loadId) {
        // Candidates are hb type 1 strategies after the winner with a lower raw price, plus the
        // process list; with no winner the whole list is added.
        List<com.quatatix.vivatb.strategy.AdStrategy> targetList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            int index = list.indexOf(winStrategy);
            if (index != -1) {
                for (int i = index + 1; i < list.size(); i++) {
                    com.quatatix.vivatb.strategy.AdStrategy temp = list.get(i);
                    String temp_price = temp.getRawEcpm();
                    String win_price = winStrategy.getRawEcpm();
                    boolean lower = false;
                    try {
                        lower = Double.parseDouble(temp_price) < Double.parseDouble(win_price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (temp.getHbType() == 1 && lower) {
                        targetList.add(temp);
                    }
                }
            }
        }

        com.quatatix.vivatb.strategy.ConcurrencyConfig tempConfig = strategyConfig;
        if (tempConfig != null && tempConfig.getProcessList() != null) {
            List<com.quatatix.vivatb.strategy.AdStrategy> process_list = strategyConfig.getProcessList();
            targetList.addAll(process_list);
        }
        if (winStrategy == null) {
            targetList.addAll(list);
        }
        if (targetList.size() > 0) {
            for (int i = 0; i < targetList.size(); i++) {
                // 竞价失败
                final com.quatatix.vivatb.strategy.AdStrategy strategy = targetList.get(i);
                // lossReported is set first, so duplicates from the two lists are notified once.
                if (strategy.getHbType() == 1 && !strategy.lossReported) {
                    strategy.lossReported = true;
                    if(TextUtils.isEmpty(strategy.getLoadId())){
                        strategy.setLoadId(loadId);
                    }
                    // A server-bidding loser with a different placement than the winner gets its
                    // lose URL priced from the winner.
                    if (strategy.isServerBidding() && winStrategy != null && !strategy.getPlacementId().equals(winStrategy.getPlacementId())) {
                        if (strategy.getHbResponse() != null) {
                            String loseUrl = strategy.getHbResponse().getLoseUrl();
                            if(!TextUtils.isEmpty(loseUrl)){
                                // A loser passing ChannelUtil's group check gets the encoded
                                // winner price when the winner also passes it, else a random share
                                // of the truncated winner price, e.g. 90 × 80 / 100 = 72 for
                                // "80.6"; other losers get the winner's price unencoded.
                                if (ChannelUtil.isGdtChannel(strategy.getChannelId())) {
                                    if (ChannelUtil.isGdtChannel(winStrategy.getChannelId())) {
                                        loseUrl = loseUrl.replace("__AUCTION_PRICE__", EncodeUtil.getEncodePrice(winStrategy.getEcpm()));
                                    } else {
                                        try{
                                            loseUrl = loseUrl.replace("__AUCTION_PRICE__", EncodeUtil.getEncodePrice(""
                                                    + MUtil.getRandom() * (int) Double.parseDouble(winStrategy.getEcpm()) / 100));
                                        }
                                        catch (Exception e){
                                        }
                                    }
                                } else {
                                    loseUrl = loseUrl.replace("__AUCTION_PRICE__", winStrategy.getEcpm());
                                }
                            }

                            HashMap<String, String> winInfoMap = new HashMap<>();
                            winInfoMap.put(WMBidUtil.ECPM, winStrategy.getEcpm());
                            winInfoMap.put(WMBidUtil.WINNER_CHANNEL,""+winStrategy.getChannelId());
                            // The adapter may rewrite the URL; if the result is empty and the
                            // adapter is not ready, a no-ad notice with the winner's price and
                            // channel is sent instead.
                            if (ChannelUtil.isGdtChannel(strategy.getChannelId()) && getAdapter(strategy) != null){
                                loseUrl = getAdapter(strategy).getS2sResultUrl(false, loseUrl,winInfoMap);
                            }
                            if(!TextUtils.isEmpty(loseUrl)){
                                s2sUrlSender.send(loseUrl, "lose", strategy, request);
                                strategy.getHbResponse().setLoseUrl("");
                            }else if(getAdapter(strategy) != null && !getAdapter(strategy).isReady() && ChannelUtil.isGdtChannel(strategy.getChannelId())){
                                // 通知竞败状态
                                HashMap<String, Object> bidding_extra = new HashMap<>();
                                bidding_extra.putAll(winInfoMap);
                                bidding_extra.put("placementId", strategy.getPlacementId());
                                bidding_extra.put("loadId", strategy.getLoadId());
                                bidding_extra.putAll(strategy.getBidExtras());
                                if (strategy.isServerBidding()) {
                                    bidding_extra.put("sBidType", "1");
                                }
                                getAdapter(strategy).gdtNoadNotify(strategy.adToken, bidding_extra);
                            }
                        }
                    }else if(strategy.getHbResponse() != null){
                        String notice_url = strategy.getHbResponse().getLoseUrl();
                        if(!TextUtils.isEmpty(notice_url)){
                            if (ChannelUtil.isGdtChannel(strategy.getChannelId())){
                                if (winStrategy == null || !ChannelUtil.isGdtChannel(winStrategy.getChannelId())) {
                                    try{
                                        notice_url = notice_url.replace("__AUCTION_PRICE__", EncodeUtil.getEncodePrice("" + (winStrategy != null
                                                ? MUtil.getRandom() * (int) Double.parseDouble(winStrategy.getEcpm()) / 100 : 0)));
                                    }catch (Exception e){
                                    }
                                } else {
                                    notice_url = notice_url.replace("__AUCTION_PRICE__", EncodeUtil.getEncodePrice(winStrategy.getEcpm()));
                                }
                            } else {
                                notice_url = notice_url.replace("__AUCTION_PRICE__", winStrategy.getEcpm());
                            }
                        }

                        HashMap<String, String> winInfoMap = new HashMap<>();
                        if(winStrategy != null){
                            winInfoMap.put(WMBidUtil.WINNER_CHANNEL,""+winStrategy.getChannelId());
                            winInfoMap.put(WMBidUtil.ECPM, winStrategy.getEcpm());
                        }else{
                            winInfoMap.put(WMBidUtil.WINNER_CHANNEL,"0");
                            winInfoMap.put(WMBidUtil.ECPM, strategy.getEcpm());
                        }
                        if (ChannelUtil.isGdtChannel(strategy.getChannelId())&& getAdapter(strategy) != null){
                            notice_url = getAdapter(strategy).getS2sResultUrl(false, notice_url,winInfoMap);
                        }
                        s2sUrlSender.send(notice_url, "lose", strategy, request);
                        strategy.getHbResponse().setLoseUrl("");
                    }
                }
            }
        }
        // Non-bidding strategies not yet reported get a no-ad notice compared with the winner,
        // which may be null.
        List<com.quatatix.vivatb.strategy.AdStrategy> list2 = nonBidStrategies;
        if (list2 != null && list2.size() > 0) {
            for (int i = 0; i < nonBidStrategies.size(); i++) {
                com.quatatix.vivatb.strategy.AdStrategy tempStrategy = nonBidStrategies.get(i);
                if (!tempStrategy.lossReported) {
                    tempStrategy.lossReported = true;
                    WMAdBaseAdapter adapter_temp = getAdapter(tempStrategy);
                    if (adapter_temp != null) {
                        Map<String, Object> lossInfo = WMBidUtil.getLossOriginalBidInfo(winStrategy, null, tempStrategy);
                        lossInfo.put("placementId", tempStrategy.getPlacementId());
                        lossInfo.put("loadId", tempStrategy.getLoadId());
                        lossInfo.putAll(tempStrategy.getBidExtras());
                        adapter_temp.gdtNoadNotify(tempStrategy.adToken, (HashMap) lossInfo);
                    }
                }
            }
        }
    }

    /**
     * 通知待处理的竞价策略竞败结果，之后把它们从策略列表中移除
     */
    public void notifyBidLossAndClear(WindMillAdRequest request, com.quatatix.vivatb.strategy.AdStrategy winStrategy, String loadId) {
        // Adds the group's bidding list to the pending bidders without duplicates.
        com.quatatix.vivatb.strategy.StrategyController group = strategyGroup;
        if (group != null && group.getBiddingList() != null) {
            List<com.quatatix.vivatb.strategy.AdStrategy> bid_list = strategyGroup.getBiddingList();
            for (int i = 0; i < bid_list.size(); i++) {
                if (!pendingBidStrategies.contains(bid_list.get(i))) {
                    pendingBidStrategies.add(bid_list.get(i));
                }
            }
        }
        if (!pendingBidStrategies.isEmpty()) {
            for (int i = 0; i < pendingBidStrategies.size(); i++) {
                com.quatatix.vivatb.strategy.AdStrategy strategy = pendingBidStrategies.get(i);
                // Each unreported hb type 1 bidder is marked at once; the skips below still leave
                // it marked.
                if (strategy.getHbType() == 1 && !strategy.lossReported) {
                    strategy.lossReported = true;
                    if (TextUtils.isEmpty(strategy.getLoadId())) {
                        strategy.setLoadId(loadId);
                    }
                    String loseUrl;
                    // A server-bidding loser with a placement other than the winner's gets its
                    // price macro filled from the winner, then the adapter may rewrite the URL; an
                    // empty result sends nothing.
                    if (strategy.isServerBidding() && winStrategy != null && !strategy.getPlacementId().equals(winStrategy.getPlacementId())) {
                        if (strategy.getHbResponse() == null) {
                            continue;
                        }
                        loseUrl = strategy.getHbResponse().getLoseUrl();
                        if (!TextUtils.isEmpty(loseUrl)) {
                            if (ChannelUtil.isGdtChannel(winStrategy.getChannelId())) {
                                loseUrl = loseUrl.replace("__AUCTION_PRICE__", EncodeUtil.getEncodePrice(winStrategy.getEcpm()));
                            } else {
                                try {
                                    loseUrl = loseUrl.replace("__AUCTION_PRICE__", EncodeUtil.getEncodePrice(""
                                            + MUtil.getRandom() * (int) Double.parseDouble(winStrategy.getEcpm()) / 100));
                                } catch (Exception e) {
                                }
                            }
                        }
                        HashMap<String, String> winInfoMap = new HashMap<>();
                        winInfoMap.put(WMBidUtil.ECPM, winStrategy.getEcpm());
                        if (winStrategy.isServerBidding()) {
                            winInfoMap.put("sBidType", "1");
                        }
                        winInfoMap.put(WMBidUtil.WINNER_CHANNEL, "" + winStrategy.getChannelId());
                        if (getAdapter(strategy) != null) {
                            loseUrl = getAdapter(strategy).getS2sResultUrl(false, loseUrl, winInfoMap);
                        }
                        if (TextUtils.isEmpty(loseUrl)) {
                            continue;
                        }
                    } else {
                        if (strategy.getHbResponse() == null) {
                            continue;
                        }
                        // A client-bidding loser gets a loss result at its own price raised to its
                        // bid floor, e.g. floor 20 and "12.5" give "20"; with no winner that value
                        // is also the winning price.
                        if (!strategy.isServerBidding()) {
                            // 客户端竞价直接通知adapter
                            Map<String, Object> lossInfo = WMBidUtil.getLossOriginalBidInfo(winStrategy, null, strategy);
                            String ecpm = strategy.getEcpm();
                            try {
                                if (strategy.getBidFloor() > 0 && !TextUtils.isEmpty(ecpm) && strategy.getBidFloor() > (int) Double.parseDouble(ecpm)) {
                                    ecpm = "" + strategy.getBidFloor();
                                }
                                lossInfo.put(WMBidUtil.ECPM, ecpm);
                                if (winStrategy == null) {
                                    lossInfo.put(WMBidUtil.WIN_ECPM, ecpm);
                                }
                                getAdapter(strategy).notifyAdapterBiddingResult(false, ecpm, lossInfo);
                                continue;
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        // Otherwise the price is the encoded winner price for a winner passing
                        // ChannelUtil's group check, else a random share of it, or, with no
                        // winner, 0 or the bid floor when one is set.
                        loseUrl = strategy.getHbResponse().getLoseUrl();
                        if (!TextUtils.isEmpty(loseUrl)) {
                            if (winStrategy != null && ChannelUtil.isGdtChannel(winStrategy.getChannelId())) {
                                loseUrl = loseUrl.replace("__AUCTION_PRICE__", EncodeUtil.getEncodePrice(winStrategy.getEcpm()));
                            } else {
                                try {
                                    int price = winStrategy != null ? MUtil.getRandom() * (int) Double.parseDouble(winStrategy.getEcpm()) / 100 : 0;
                                    if (strategy.getBidFloor() > 0 && winStrategy == null) {
                                        price = strategy.getBidFloor();
                                    }
                                    loseUrl = loseUrl.replace("__AUCTION_PRICE__", EncodeUtil.getEncodePrice("" + price));
                                } catch (Exception e) {
                                }
                            }
                        }
                        HashMap<String, String> winInfoMap = new HashMap<>();
                        if (winStrategy != null) {
                            winInfoMap.put(WMBidUtil.WINNER_CHANNEL, "" + winStrategy.getChannelId());
                            winInfoMap.put(WMBidUtil.ECPM, winStrategy.getEcpm());
                        } else {
                            winInfoMap.put(WMBidUtil.WINNER_CHANNEL, "0");
                            winInfoMap.put(WMBidUtil.ECPM, strategy.getEcpm());
                            if (strategy.getBidFloor() > 0) {
                                winInfoMap.put(WMBidUtil.WINNER_ECPM, "" + strategy.getBidFloor());
                            }
                        }
                        if (getAdapter(strategy) != null) {
                            loseUrl = getAdapter(strategy).getS2sResultUrl(false, loseUrl, winInfoMap);
                        }
                    }
                    // The URL is sent and then cleared so it is not sent again.
                    s2sUrlSender.send(loseUrl, "lose", strategy, request);
                    strategy.getHbResponse().setLoseUrl("");
                }
            }
        }
        // Non-bidding strategies get a no-ad notice with the request's load id rather than their
        // own.
        List<com.quatatix.vivatb.strategy.AdStrategy> list2 = nonBidStrategies;
        if (list2 != null && !list2.isEmpty()) {
            for (int i = 0; i < nonBidStrategies.size(); i++) {
                com.quatatix.vivatb.strategy.AdStrategy tempStrategy = nonBidStrategies.get(i);
                if (!tempStrategy.lossReported) {
                    tempStrategy.lossReported = true;
                    WMAdBaseAdapter adapter_temp = getAdapter(tempStrategy);
                    if (adapter_temp != null) {
                        Map<String, Object> lossInfo = WMBidUtil.getLossOriginalBidInfo(winStrategy, null, tempStrategy);
                        lossInfo.put("placementId", tempStrategy.getPlacementId());
                        lossInfo.put("loadId", request.getLoadId());
                        adapter_temp.gdtNoadNotify(tempStrategy.adToken, (HashMap) lossInfo);
                    }
                }
            }
        }
        // Both groups are dropped from strategyList and the pending lists are emptied, so later
        // passes skip them and the next classification starts empty.
        for (int i = 0; i < pendingBidStrategies.size(); i++) {
            strategyList.remove(pendingBidStrategies.get(i));
        }
        for (int i = 0; i < nonBidStrategies.size(); i++) {
            strategyList.remove(nonBidStrategies.get(i));
        }
        pendingBidStrategies.clear();
        nonBidStrategies.clear();
    }

    /**
     * 按ecpm是否大于0把策略分为竞价与非竞价两组
     */
    public void classifyBidStrategies(List<com.quatatix.vivatb.strategy.AdStrategy> strategyList, WindMillAdRequest request) {
        // Appends each strategy to the bidding group when its eCPM truncated to int is positive,
        // otherwise to the non-bidding group; e.g. "0.8" gives 0 and goes to the non-bidding
        // group.
        if(strategyList == null){
            return;
        }
        try{
            for (int i = 0; i < strategyList.size(); i++) {
                com.quatatix.vivatb.strategy.AdStrategy strategy = strategyList.get(i);
                boolean isBid = !TextUtils.isEmpty(strategy.getEcpm()) && ((int) Double.parseDouble(strategy.getEcpm())) > 0;
                if (isBid) {
                    pendingBidStrategies.add(strategy);
                } else {
                    nonBidStrategies.add(strategy);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Posts to the SDK's shared handler when there is one, otherwise to a lazily created
     * main-looper Handler.
     */
    public void postToMain(Runnable runnable) {
        Handler target_handler;
        if (WindMillAd.sharedAds().getHandler() != null) {
            target_handler = WindMillAd.sharedAds().getHandler();
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            target_handler = mainHandler;
        }
        target_handler.post(runnable);
    }

    /**
     * Sends the event to every configured tracking domain; nothing is sent without a config,
     * domains or a strategy.
     */
    public void trackEvent(String event, com.quatatix.vivatb.strategy.AdStrategy strategy, WindMillAdRequest request) {
        try {
            if (strategyConfig == null) {
                return;
            }
            List<String> mutiple_domains = strategyConfig.trackingDomains;
            if (mutiple_domains == null || strategy == null) {
                return;
            }
            if (mutiple_domains.size() > 0) {
                for (int i = 0; i < strategyConfig.trackingDomains.size(); i++) {
                    String urlBase = strategyConfig.trackingDomains.get(i);
                    AdTracker tracker = new AdTracker(AdTracker.MessageType.TOBID_TRACKING_URL, urlBase, event, request.getLoadId());
                    // One retry per tracker; the ext info JSON is what reportTrackingResult reads
                    // back to fill the tracking point.
                    tracker.setRetryNum(1);
                    JSONObject ext_json = new JSONObject();
                    ext_json.put("aggr_appid", strategy.getChannelAppId());
                    ext_json.put("aggr_channel_id", strategy.getChannelId());
                    ext_json.put("aggr_placement_id", strategy.getPlacementId());
                    ext_json.put("ad_type", String.valueOf(request.getAdType()));
                    ext_json.put("placement_id", request.getPlacementId());
                    tracker.setExtInfo(ext_json.toString());

                    // The macro values are substituted into the URL by TrackManager when it sends
                    // the request.
                    BaseMacroCommon macroCommon = new BaseMacroCommon();
                    macroCommon.addMarcoKey("_EVENT_", event);
                    macroCommon.addMarcoKey("_THIRDAPPID_", strategy.getChannelAppId());
                    macroCommon.addMarcoKey("_THIRDCHANNEL_", String.valueOf(strategy.getChannelId()));
                    macroCommon.addMarcoKey("_AGGRPLACEMENTID_", strategy.getPlacementId());
                    macroCommon.addMarcoKey("_HB_", String.valueOf(strategy.getHbType()));
                    macroCommon.addMarcoKey("_ECPM_", strategy.getEcpm());
                    TrackManager.sendTracking(tracker, macroCommon, true, true, new TrackManager.Listener() {
                        @Override
                        public void onSuccess(AdTracker tracker, NetworkResponse response) {
                            WMLogUtil.d(WMLogUtil.TAG, "----trackingEvent----onSuccess------");
                            reportTrackingResult(tracker, 1, response);
                        }

                        @Override
                        public void onErrorResponse(AdTracker tracker, VolleyError error) {
                            WMLogUtil.d(WMLogUtil.TAG, "------------trackingEvent------------onErrorResponse------------");
                            // A failed request is reported with is_success 0 and the HTTP status
                            // if a network response exists.
                            reportTrackingResult(tracker, 0, error != null ? error.networkResponse : null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支持重复初始化的渠道：本次请求未初始化过时，按需重置初始化状态
     */
    private void checkAdapterInit(WindMillAdRequest request, com.quatatix.vivatb.strategy.AdStrategy strategy, WMAdBaseAdapter adapter,
                                  WMCustomAdapterProxy proxy) {
        // Resets a repeat-init channel's proxy init state so the coming initializeSdk call runs
        // again, unless that channel was already initialized for this load.
        int channel = strategy.getChannelId();
        String channel_code = strategy.getChannelCode();
        String channelAppId = proxy.getChannelAppId();
        String strategyAppId = strategy.getChannelAppId();
        String loadId = request.getLoadId();
        // Only channel 21 and the channel family of ChannelUtil's second test take action, and
        // only if their key for this load is not recorded; other channels do nothing.
        if ((channel != 21 && !ChannelUtil.isKuaishouChannel(channel)) || !initializedChannels.contains(channel_code + "_" + strategyAppId + "_" + loadId)) {
            // Channel 21 is reset unless its adapter is still initializing.
            if (channel == 21) {
                if (!adapter.isInitializing()) {
                    WMLogUtil.d("---initializeChannelAdapter--InitStatus1 " + proxy.getInitStatus() + " " + channelAppId
                            + " " + strategyAppId);
                    proxy.reSetInitStatus();
                    return;
                }
            } else if (ChannelUtil.isKuaishouChannel(channel)) {
                // For the other family a reset happens only when the proxy's app id differs from
                // the strategy's and no init is in progress; matching ids are only logged.
                if (!TextUtils.isEmpty(channelAppId) && !TextUtils.isEmpty(strategyAppId) && !channelAppId.equals(strategyAppId)) {
                    boolean initializing = adapter.isInitializing();
                    WMLogUtil.d("---initializeChannelAdapter--InitStatus2 \u5feb\u624b\u4e24\u6b21appId\u4e0d\u4e00\u81f4"
                            + proxy.getInitStatus() + " " + channelAppId + " " + strategyAppId);
                    if (!initializing) {
                        proxy.reSetInitStatus();
                        return;
                    }
                } else {
                    WMLogUtil.d("---initializeChannelAdapter--InitStatus3 \u5feb\u624b\u4e24\u6b21appid\u4e00\u81f4\uff0c\u4e0d\u91cd\u65b0\u521d\u59cb\u5316 ");
                }
            }
        }
    }

    /**
     * 满足条件时把竞争者的原生广告信息填入竞价信息
     */
    private void fillHbAdInfo(final com.quatatix.vivatb.strategy.AdStrategy firstOldStrategy, Map<String, Object> bidding_extra, final com.quatatix.vivatb.strategy.AdStrategy strategy) {
        // Adds the runner-up's native ad details to the bid info, but only when extra bidding info
        // exists, the strategy enables bidding and comparison, has ad type 5 and template type 1,
        // and the other strategy's adapter is a native adapter with data.
        if (firstOldStrategy != null) {
            WMLogUtil.i("---NotifyAdapterResult--fillHBAdInfo- " + firstOldStrategy.getPlacementId() + " " + firstOldStrategy.isBiddingEnabled()
                    + " " + firstOldStrategy.isCompareEnabled() + firstOldStrategy.getAdType() + " " + firstOldStrategy.getTemplateType() + " " + (strategy != null));
        }
        if (WMBidUtil.getXBiddingInfo() != null) {
            if (firstOldStrategy != null && firstOldStrategy.isBiddingEnabled() && firstOldStrategy.isCompareEnabled() && firstOldStrategy.getAdType() == 5 && firstOldStrategy.getTemplateType() == 1 && strategy != null) {
                final WMAdBaseAdapter adapter = getAdapter(strategy);
                if (adapter instanceof WMCustomNativeAdapter) {
                    List<WMNativeAdData> mNativeAdDataList = ((WMCustomNativeAdapter) adapter).getNativeAdDataList();
                    if (mNativeAdDataList != null && mNativeAdDataList.size() > 0) {
                        // Uses the first native ad: the app name, or the title when there is none,
                        // as the user name, and the description as the ad title.
                        WMNativeAdData adData = mNativeAdDataList.get(0);
                        WMNativeAdData.AppInfo appInfo = adData.getAppInfo();
                        if(appInfo != null && !TextUtils.isEmpty(appInfo.getAppName())){
                            bidding_extra.put(WMBidUtil.AD_USERNAME, appInfo.getAppName());
                            WMLogUtil.d("----WMBaseAdController--AdInfo: downloadInfo getAppName " + appInfo.getAppName());
                        }else{
                            bidding_extra.put(WMBidUtil.AD_USERNAME, adData.getTitle());
                        }
                        WMLogUtil.d("----WMBaseAdController--AdInfo: getDesc: "+adData.getDesc()+ " getTitle： "+adData.getTitle());
                        bidding_extra.put(WMBidUtil.AD_TITLE, adData.getDesc());
                        // Pattern types map to material type strings: 1 and 2 to "1", 3 to "5", 4
                        // to "3", any other to "7".
                        int adPatternType = adData.getAdPatternType();
                        switch (adPatternType) {
                            case 1:
                            case 2:
                                bidding_extra.put(WMBidUtil.MATERIAL_TYPE, "1");
                                break;
                            case 3:
                                bidding_extra.put(WMBidUtil.MATERIAL_TYPE, "5");
                                break;
                            case 4:
                                bidding_extra.put(WMBidUtil.MATERIAL_TYPE, "3");
                                break;
                            default:
                                bidding_extra.put(WMBidUtil.MATERIAL_TYPE, "7");
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 按广告位统计的加载过滤次数
     */
    public static class LoadStats {
        /**
         * Total requests seen for the placement, including every filtered one except ad-count
         * rejections.
         */
        public int loadCount = 0;
        public int gdprFilters = 0;
        public int loadingFilters = 0;
        public int initFilters = 0;
        public int intervalFilters = 0;
        /**
         * Stamp used by the interval filter; 0 lets the first request pass it.
         */
        public long lastLoadTime = 0L;

        /**
         * Zeroes the counters and stamps the current time, which starts a new interval window.
         */
        public void reset() {
            loadCount = 0;
            gdprFilters = 0;
            loadingFilters = 0;
            initFilters = 0;
            intervalFilters = 0;
            lastLoadTime = System.currentTimeMillis();
        }
    }
}
