/*
 * Wraps one source entry of a placement's strategy list. The constructor reads the fixed identity,
 * price, timing and bidding values from the JSON once and copies the options into a map. It keeps
 * the JSON itself, so most other getters read their key on each call, with a default. The rest is
 * mutable per-load state that callers drive in order. prepare or markLoading starts a load,
 * setLoadSuccess or setLoadFailed records its result, and setReadyTime starts the expiry clock.
 * reset or release clears this state for the next load.
 */
package com.quatatix.vivatb.strategy;

import com.quatatix.vivatb.base.WMAdapterError;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * One ad source of a placement's plan (one entry of the strategy list the configuration serves):
 * its network (channel), the network's app and placement ids, price, bidding type, timeouts and
 * options, and the state of its current load. The controllers read the state under several names;
 * names that mean the same state share one field.
 */
public class AdStrategy {
    /** Channels whose ad object is kept on the strategy once loaded. */
    public static final Set<Integer> channelIds = new HashSet<>(Arrays.asList(13, 16, 19, 22));
    /** Channels whose ad object is handed on with the strategy when shown. */
    public static final Set<Integer> objectChannelIds = new HashSet<>(Arrays.asList(16, 19));

    /**
     * These are the values of hb_type. 0 is also the default when the key is absent, so a source
     * without it is not bidding.
     */
    public static final int HB_NONE = 0;
    public static final int HB_CLIENT = 1;
    public static final int HB_SERVER = 2;

    /**
     * Callers write these public flags directly. Of them, reset clears only bidNotified,
     * lossReported and winReported, so the others and adToken survive it.
     */
    public boolean isRefresh;
    public boolean loadAndShow;
    public boolean refreshLoad;
    public boolean reuseLoaded;
    public boolean priceConverted;
    public boolean winReported;
    public String adToken;
    public boolean bidNotified;
    public boolean lossReported;

    /**
     * Kept whole so the lazy getters can read it on demand; a key missing here gives each getter
     * its own default, not an error.
     */
    private final JSONObject config;
    /**
     * Filled once from the "options" object and handed out live by several getters. A change made
     * through one of them shows up in the others and in getServerExtras.
     */
    private final Map<String, Object> options = new HashMap<>();
    private final String name;
    private final int channelId;
    private final String channelName;
    private final String channelCode;
    private final String appId;
    private final String placementId;
    private final String aggrPlacementId;
    private final int hbType;
    private final int bidFloor;
    private final int loadTimeout;
    private final int adType;
    private final int subAdType;
    private final int templateType;
    private final long expiredTime;
    private final boolean preload;
    /**
     * The working price. It starts as rawEcpm and is replaced by every ecpm, bid and bidding price
     * setter, while rawEcpm keeps the configured value.
     */
    private String ecpm;
    private final String rawEcpm;
    private String loadId;

    private boolean loadSuccess, loadFailed, loadStarted, requested, statusNotified, used, firstPlayed;
    private boolean preloadPending, preloadHolding, backupPending, backupHolding, parallelPending, bidTokenPending;
    private boolean playByMute, rewarded, priceInvalid, sourceStatusNotified;
    private WMAdapterError loadError;
    private Object channelObject;
    /**
     * The moment the load became ready, which isExpired compares against System.currentTimeMillis;
     * 0 means not yet ready and turns expiry off.
     */
    private long readyTime;
    private int stage, timeoutFlag, timeoutReused, bidState, showReportState;
    private String bidPrice, bidResponse, groEcpm, adapterPluginVersion;
    private HashMap<String, String> showExtra = new HashMap<>();
    private final HbResponse hbResponse = new HbResponse();

    /** Win and loss notice urls of a server bid. */
    public static class HbResponse {
        private String hbId;
        private String winUrl;
        private String loseUrl;

        public String getHbId() {
            return hbId;
        }

        public String getWinUrl() {
            return winUrl;
        }

        public void setWinUrl(String winUrl) {
            this.winUrl = winUrl;
        }

        public String getLoseUrl() {
            return loseUrl;
        }

        public void setLoseUrl(String loseUrl) {
            this.loseUrl = loseUrl;
        }
    }

    /**
     * Reads each fixed value once, with a default, so a sparse entry still builds. For
     * {"channel_id":16,"placement_id":"p1"}, the channel name and code become "16" and the name
     * becomes "16_p1". The timeout is 5000, ecpm is "0", hb_type is HB_NONE, and the ad type is
     * the requestAdType passed in.
     */
    public AdStrategy(JSONObject json, String aggrPlacementId, int requestAdType) {
        this.config = json;
        this.aggrPlacementId = aggrPlacementId;
        channelId = json.optInt("channel_id");
        channelName = json.optString("channel_name", String.valueOf(channelId));
        channelCode = json.optString("channel_code", String.valueOf(channelId));
        name = json.optString("name", channelName + "_" + json.optString("placement_id"));
        appId = json.optString("app_id");
        placementId = json.optString("placement_id");
        hbType = json.optInt("hb_type", HB_NONE);
        bidFloor = json.optInt("bid_floor");
        loadTimeout = json.optInt("load_timeout", 5000);
        adType = json.optInt("ad_type", requestAdType);
        subAdType = json.optInt("sub_ad_type");
        templateType = json.optInt("template_type");
        // 30 * 60 * 1000 is 1,800,000. isExpired compares it with a difference of millisecond
        // clock readings, so the default lifetime is 30 minutes.
        expiredTime = json.optLong("expired_time", 30 * 60 * 1000L);
        preload = json.optBoolean("preload");
        rawEcpm = json.optString("ecpm", "0");
        ecpm = rawEcpm;
        // Null when the key is absent, because the null fallback is returned; the three
        // bid-response values below behave the same way.
        adToken = json.optString("ad_token", null);
        // HbResponse's fields are private, but this class can reach them because HbResponse is
        // nested in it; HbResponse offers no setter for hbId.
        hbResponse.hbId = json.optString("hb_id", null);
        hbResponse.winUrl = json.optString("win_url", null);
        hbResponse.loseUrl = json.optString("lose_url", null);
        JSONObject opts = json.optJSONObject("options");
        if (opts != null) {
            // Copies each key with the value that opt returns, so nested objects and arrays stay
            // as org.json types.
            for (Iterator<String> it = opts.keys(); it.hasNext(); ) {
                String k = it.next();
                options.put(k, opts.opt(k));
            }
        }
    }

    /** What the adapter's network is given: its placement and app ids, the floor and the strategy's options. */
    public Map<String, Object> getServerExtras() {
        // Starts from a copy of the options and then puts the fixed keys, so an option named
        // placementId, appId or bidFloor is overwritten. For example, options {"x":1}, placement
        // "p1", app "a" and bid_floor 50 give
        // {"x":1,"placementId":"p1","appId":"a","bidFloor":"50"}, with the floor as a string.
        Map<String, Object> extras = new HashMap<>(options);
        extras.put("placementId", placementId);
        extras.put("appId", appId);
        extras.put("bidFloor", String.valueOf(bidFloor));
        // appKey and custom_info are added only when the entry has those keys, so an absent key
        // adds nothing rather than an empty value.
        if (config.has("app_key")) extras.put("appKey", config.optString("app_key"));
        if (config.has("custom_info")) extras.put("custom_info", config.optString("custom_info"));
        return extras;
    }

    /** The adapter and proxy classes a custom network's strategy names. */
    public String getAdapterClassName() {
        // Null when the entry names no adapter; isCustomAdapter tests the same key.
        return config.optString("adapter", null);
    }

    public String getProxyClassName() {
        return config.optString("proxy", null);
    }

    // identity
    public String getName() { return name; }
    public int getChannelId() { return channelId; }
    public String getChannelName() { return channelName; }
    public String getChannelCode() { return channelCode; }
    public String getChannelAppId() { return appId; }
    public String getThirdAppId() { return appId; }
    /**
     * Read from WindMillAd.mAppId on each call rather than stored, so it gives whatever that
     * static field holds at that moment.
     */
    public String getAggrAppId() { return com.quatatix.vivatb.WindMillAd.mAppId; }
    public String getPlacementId() { return placementId; }
    public String getUnitId() { return placementId; }
    public String getChannelPlacementId() { return placementId; }
    public String getThirdPlacementId() { return placementId; }
    public String getAggrPlacementId() { return aggrPlacementId; }
    public int getAggrChannelId() { return channelId; }
    public boolean isCustomAdapter() { return config.has("adapter"); }
    /**
     * Joins channel and placement, as in "16_p1". getAdapterKey adds the app id, as in "16_a_p1",
     * so one placement under two app ids gets two adapter keys.
     */
    public String getKey() { return channelId + "_" + placementId; }
    public String getStrategyKey() { return getKey(); }
    public String getAdapterKey() { return channelId + "_" + appId + "_" + placementId; }
    public int getAdType() { return adType; }
    public int getSubAdType() { return subAdType; }
    /** The ad type the network serves the source as ("network_ad_type"; the placement's by default). */
    public int getNetworkAdType() { return config.optInt("network_ad_type", adType); }
    public int getSubType() { return subAdType; }
    public int getTemplateType() { return templateType; }
    public Map<String, Object> getNetworkOptions() { return options; }
    public Map<String, Object> getNetworkInfo() { return options; }
    public String getSubCategory() { return config.optString("sub_category", ""); }
    public String getGroupId() { return config.optString("group_id", ""); }
    public String getRuleId() { return config.optString("rule_id", ""); }
    public String getAbTest() { return config.optString("ab_test", "0"); }
    /**
     * True only for the string "1"; the default "0", or any other value such as "true", gives
     * false.
     */
    public boolean isAbTest() { return "1".equals(getAbTest()); }
    public String getTrafficWeight() { return config.optString("traffic_weight", ""); }
    public String getExperimentId() { return config.optString("experiment_id", ""); }
    public String getSubExperimentId() { return config.optString("sub_experiment_id", ""); }
    /**
     * When absent, the currency defaults to "CNY", the coefficient to 1.0 and the exchange rate to
     * 1.0. The exchange rate is narrowed to a float and boxed.
     */
    public String getCurrency() { return config.optString("currency", "CNY"); }
    public double getCurrencyCoefficient() { return config.optDouble("currency_coefficient", 1.0); }
    public Float getExchangeRate() { return (float) config.optDouble("exchange_rate", 1.0); }

    // price and bidding
    public String getEcpm() { return ecpm; }
    public void setEcpm(String ecpm) { this.ecpm = ecpm; }
    public String getRawEcpm() { return rawEcpm; }
    public String getAdPrice() { return ecpm; }
    public String getThirdCodePrice() { return ecpm; }
    /**
     * setEcpm and these three change only ecpm. setBidPrice also records the price in bidPrice,
     * and setBiddingPrice goes through setBidPrice.
     */
    public void setEcpmPrice(String price) { ecpm = price; }
    public void setBidEcpm(String price) { ecpm = price; }
    public void setBiddingEcpm(String price) { ecpm = price; }
    public void setBidPrice(String price) { bidPrice = price; ecpm = price; }
    public void setBiddingPrice(String price) { setBidPrice(price); }
    public void setBidResponse(String response) { bidResponse = response; }
    public int getBidFloor() { return bidFloor; }
    public int getHbType() { return hbType; }
    public int getHb() { return hbType; }
    public int getBidType() { return hbType; }
    public int getBiddingType() { return hbType; }
    /**
     * Any hb_type other than 0 counts as bidding, so an unlisted value such as 3 is bidding yet
     * neither client nor server bidding.
     */
    public boolean isBidding() { return hbType != HB_NONE; }
    public boolean isClientBidding() { return hbType == HB_CLIENT; }
    public boolean isServerBidding() { return hbType == HB_SERVER; }
    public boolean isBiddingEnabled() { return isBidding(); }
    public boolean isCompareEnabled() { return config.optBoolean("compare"); }
    /**
     * Ties the price stage to client bidding. This makes isPreloadReady and isPreloadFailed treat
     * a client bidder's load the same as a preload.
     */
    public boolean isBidPriceStage() { return isClientBidding(); }
    public HbResponse getHbResponse() { return hbResponse; }
    public Map<String, Object> getBidExtras() { return options; }
    public Map<String, Object> getReadyBidExtras() { return options; }
    public void setPriceInvalid(boolean invalid) { priceInvalid = invalid; }
    public void setBidState(int state) { bidState = state; }
    public int getBidResultState() { return bidState; }
    public int getLossTrackFlag() { return config.optInt("loss_track", 1); }
    public boolean isTrackDisabled() { return config.optBoolean("track_disabled"); }
    public void setGroEcpm(String ecpm) { groEcpm = ecpm; }
    public String getGroEcpm() { return groEcpm; }
    public void setAdapterPluginVersion(String v) { adapterPluginVersion = v; }

    // load
    public String getLoadId() { return loadId; }
    public void setLoadId(String loadId) { this.loadId = loadId; }
    public int getLoadTimeout() { return loadTimeout; }
    public int getTimeoutMillis() { return loadTimeout; }
    public long getExpiredTime() { return expiredTime; }
    public long getReadyExpireTime() { return expiredTime; }
    /**
     * False until a successful load has a ready time. With readyTime at 10,000 and the default
     * lifetime of 1,800,000, it turns true once the clock passes 1,810,000.
     */
    public boolean isExpired() { return loadSuccess && readyTime > 0 && System.currentTimeMillis() - readyTime > expiredTime; }
    public int getLoadMode() { return config.optInt("load_mode"); }
    public int getFallbackMode() { return config.optInt("fallback_mode"); }
    public int getReuseType() { return config.optInt("reuse_type"); }
    public int getReuseLoadType() { return config.optInt("reuse_load_type"); }
    /**
     * Reads "reuse_type", the same key as getReuseType.
     */
    public int getTimeoutReuseMode() { return config.optInt("reuse_type"); }
    public int getTimeoutReuseState() { return timeoutReused; }
    public void setTimeoutReuse(int v) { timeoutReused = v; }
    public void setTimeoutReused(int v) { timeoutReused = v; }
    public void setTimeoutFlag(int v) { timeoutFlag = v; }
    public void setTimeoutState(int v) { timeoutFlag = v; }
    public void setStage(int stage) { this.stage = stage; }
    /**
     * Tests success first, then failure, then start, giving 2 for loaded, 3 for failed, 1 for
     * loading and 0 otherwise. A started load that then succeeds reports 2, because the result
     * setters do not clear loadStarted.
     */
    public int getStatus() { return loadSuccess ? 2 : loadFailed ? 3 : loadStarted ? 1 : 0; }
    public void setRequested(boolean v) { requested = v; }
    public void setLoadStarted(boolean v) { loadStarted = v; }
    /**
     * Starting a load clears both results, so a stale success or failure is not read. Passing
     * false clears only loadStarted and keeps the results.
     */
    public void markLoading(boolean v) { loadStarted = v; if (v) { loadSuccess = false; loadFailed = false; } }
    public boolean isPreloadStarted() { return loadStarted; }
    public boolean isBackupStarted() { return loadStarted; }
    /**
     * False from prepare until reset, markLoading(false) or setLoadStarted(false).
     */
    public boolean canPrepare() { return !loadStarted; }
    public void prepare() { markLoading(true); }
    /**
     * Success and failure exclude each other: when given true, each setter clears the other flag,
     * and when given false it clears only its own. setLoadFailed also stores the error, even when
     * its flag is false.
     */
    public void setLoadSuccess(boolean v) { loadSuccess = v; if (v) loadFailed = false; }
    public void setLoadSucceeded(boolean v) { setLoadSuccess(v); }
    public boolean isLoadSuccess() { return loadSuccess; }
    public boolean isLoaded() { return loadSuccess; }
    public void setLoadFailed(boolean v, WMAdapterError error) { loadFailed = v; loadError = error; if (v) loadSuccess = false; }
    public void setLoadResult(boolean failed, WMAdapterError error) { setLoadFailed(failed, error); }
    public boolean isLoadFailed() { return loadFailed; }
    public WMAdapterError getPreloadAdapterError() { return loadError; }
    public WMAdapterError getPreloadError() { return loadError; }
    public void setReadyTime(long t) { readyTime = t; }
    public void setAdapterReadyTime(long t) { readyTime = t; }
    public Object getChannelObject() { return channelObject; }
    public void setChannelObject(Object o) { channelObject = o; }
    /**
     * With keep false, the earlier object stays rather than being cleared.
     */
    public void setChannelObject(Object o, boolean keep) { if (keep) channelObject = o; }

    // preload
    public boolean isPreload() { return preload; }
    public boolean isPreloadType() { return preload; }
    public boolean isPreCache() { return preload; }
    public boolean isBackupPreload() { return config.optBoolean("backup"); }
    public boolean isParallelType() { return config.optBoolean("parallel"); }
    public boolean isPreloadSuccess() { return preload && loadSuccess; }
    /** A preload's, or a client bidder's price-stage load's, result. */
    public boolean isPreloadReady() { return (preload || isBidPriceStage()) && loadSuccess; }
    public boolean isPreloadFailed() { return (preload || isBidPriceStage()) && loadFailed; }
    public void setPreloadPending(boolean v) { preloadPending = v; }
    public boolean isPreloadPending() { return preloadPending; }
    public void setPreloadHolding(boolean v) { preloadHolding = v; }
    public boolean isPreloadHolding() { return preloadHolding; }
    public void setBackupPending(boolean v) { backupPending = v; }
    public boolean isBackupPending() { return backupPending; }
    public void setBackupHolding(boolean v) { backupHolding = v; }
    public boolean isBackupHolding() { return backupHolding; }
    public void setParallelPending(boolean v) { parallelPending = v; }
    public boolean isParallelPending() { return parallelPending; }
    public void setBidTokenPending(boolean v) { bidTokenPending = v; }
    public boolean isBidTokenPending() { return bidTokenPending; }

    // reporting state
    public boolean isSourceStatusEnabled() { return config.optBoolean("source_status", true); }
    public boolean isSourceReportable() { return isSourceStatusEnabled(); }
    public boolean isCallbackEnabled() { return isSourceStatusEnabled(); }
    public boolean isReadyOutEnabled() { return config.optBoolean("ready_out", true); }
    /**
     * Six accessors here share statusNotified, while sourceStatusNotified is a separate flag.
     */
    public boolean isLoadResultNotified() { return statusNotified; }
    public void setLoadResultNotified(boolean v) { statusNotified = v; }
    public boolean isStatusNotified() { return statusNotified; }
    public void setStatusNotified(boolean v) { statusNotified = v; }
    public boolean isReported() { return statusNotified; }
    public void setNotified(boolean v) { statusNotified = v; }
    public boolean isSourceStatusNotified() { return sourceStatusNotified; }
    public void setSourceStatusNotified(boolean v) { sourceStatusNotified = v; }
    public boolean isBlocked() { return config.optBoolean("blocked"); }
    public boolean isUsed() { return used; }
    public void setUsed(boolean v) { used = v; }
    public boolean isFirstPlayed() { return firstPlayed; }
    public void setFirstPlayed(boolean v) { firstPlayed = v; }

    // show
    public HashMap<String, String> getShowExtra() { return showExtra; }
    /**
     * Swaps null for an empty map, so getShowExtra never returns null.
     */
    public void setShowExtra(HashMap<String, String> extra) { showExtra = extra != null ? extra : new HashMap<String, String>(); }
    public boolean isPlayByMute() { return playByMute; }
    public void setPlayByMute(boolean v) { playByMute = v; }
    public int getAutoCloseMode() { return config.optInt("auto_close_mode"); }
    public long getAutoCloseTime() { return config.optLong("auto_close_time"); }
    public long getAutoCloseDelay() { return config.optLong("auto_close_delay"); }
    public int getCheckMask() { return config.optInt("check_mask"); }
    public String getMask() { return config.optString("mask", ""); }
    public void setRewarded(boolean v) { rewarded = v; }
    public Map<String, Object> getRewardExtra() { return options; }
    public String getRewardParams() { return config.optString("reward_params", ""); }
    /**
     * The ready time as text, which is "0" before the load is ready or after reset.
     */
    public String getRewardTimestamp() { return String.valueOf(readyTime); }
    public long getTimestamp() { return readyTime; }
    public int getShowReportState() { return showReportState; }
    public void setShowReportState(int v) { showReportState = v; }

    /** Clears the load state for the next load; the price stays, for the shown ad's reports. */
    public void reset() {
        // Leaves ecpm and the other price and bid values untouched, along with loadId, used,
        // firstPlayed, rewarded, playByMute, stage, the timeout fields, showExtra and the other
        // public flags. These carry into the next load unless they are set again.
        loadSuccess = loadFailed = loadStarted = requested = statusNotified = sourceStatusNotified = false;
        preloadPending = preloadHolding = backupPending = backupHolding = parallelPending = bidTokenPending = false;
        loadError = null;
        channelObject = null;
        readyTime = 0;
        bidNotified = lossReported = winReported = false;
    }

    public void resetStatus() { reset(); }
    public void resetState() { reset(); }
    /**
     * Also clears used, which reset keeps.
     */
    public void release() { reset(); used = false; }

    @Override
    public String toString() {
        // For example, name "16_p1", channel 16, placement "p1" and ecpm "0" give
        // AdStrategy{16_p1, channel=16, placement=p1, ecpm=0}.
        return "AdStrategy{" + name + ", channel=" + channelId + ", placement=" + placementId + ", ecpm=" + ecpm + "}";
    }
}
