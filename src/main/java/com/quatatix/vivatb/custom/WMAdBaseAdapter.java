/*
 * Shared state and plumbing for all adapters. Each load or bidding call replaces the request,
 * strategy and server extras, and the getters and report methods then read them. The loadSuccess
 * flag turns true only in callLoadSuccess and is cleared by a new load, a failure or destroy.
 * Exceptions from the subclass's load and show code are caught and turned into callLoadFail or
 * callShowError, so they reach the controller as events rather than as throws.
 */
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdBaseConnector;
import com.quatatix.vivatb.base.WMAdConnector;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.splash.IWMSplashEyeAd;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.StrategyController;
import com.quatatix.vivatb.utils.ChannelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of every adapter. The controller connects it (initWithAdConnector), starts its network's
 * SDK through the proxy (initializeSdk), loads (loadInnerAd, loadBidding) and shows (showInnerAd);
 * the adapter's network events come back through the call* methods of its ad-kind base, which hand
 * them to the controller.
 */
public abstract class WMAdBaseAdapter {
    /** Set by the GDT adapters once their ad has loaded. */
    public boolean isGdtLoadSuc;

    /**
     * Set by initWithAdConnector. While it is null, a load fails at once, bidding gets no token
     * and the version getters return 0 or null.
     */
    protected WMCustomAdapterProxy proxy;
    /**
     * Stays null when the connector given is not a WMAdConnector; then every call and report
     * method drops its event.
     */
    protected WMAdConnector connector;
    protected AdStrategy strategy;
    protected WindMillAdRequest request;
    /**
     * Replaced by the strategy's server extras on every load and bidding call; intOption reads
     * from it.
     */
    private Map<String, Object> serverExtra = new HashMap<>();
    /**
     * True only from callLoadSuccess until the next load start, load failure or destroy.
     */
    private volatile boolean loadSuccess;
    /**
     * Wall-clock milliseconds of the last callLoadSuccess, or 0 before any.
     */
    private long adapterReadyTime;
    private String groEcpm;
    /**
     * Overwritten key by key by setGroC2sPriceInfo; later calls replace earlier values.
     */
    private final Map<String, Object> groPriceInfo = new HashMap<>();

    public void initWithAdConnector(WMCustomAdapterProxy proxy, WMAdBaseConnector connector) {
        this.proxy = proxy;
        // A connector of any other type is not kept, which silences the adapter's events.
        this.connector = connector instanceof WMAdConnector ? (WMAdConnector) connector : null;
    }

    /** Starts the network's SDK for this strategy unless it is running or has started. */
    public void initializeSdk(Context context, AdStrategy strategy, WMCustomAdapterProxy.InitListener listener) {
        if (proxy == null) return;
        int status = proxy.getInitStatus();
        // A status other than success or running, such as a failed one, lets the start run again.
        if (status == WMCustomAdapterProxy.INIT_SUCCESS || status == WMCustomAdapterProxy.INIT_RUNNING) return;
        if (listener != null) listener.onInitStart();
        // No callback is passed, so this path only starts the SDK; loadInnerAd makes its own
        // initialize call to learn the result.
        proxy.initialize(context, strategy.getChannelId(), strategy.getChannelAppId(), strategy.getServerExtras(), null);
    }

    public boolean isInitializing() {
        return proxy != null && proxy.getInitStatus() == WMCustomAdapterProxy.INIT_RUNNING;
    }

    public boolean isSupportRepeatInit(int channelId) {
        return channelId == 21 || ChannelUtil.isKuaishouChannel(channelId);
    }

    /** Loads once the SDK has started; an SDK that fails to start fails the load. */
    public void loadInnerAd(final Activity activity, final ViewGroup container, WindMillAdRequest request, AdStrategy strategy, boolean bidding) {
        // State is reset before any check, so even the no-proxy failure below reports this load's
        // strategy.
        this.request = request;
        this.strategy = strategy;
        this.loadSuccess = false;
        this.serverExtra = strategy.getServerExtras();
        // Built after request is set, because it copies this request's options and user id.
        final Map<String, Object> localExtra = getLocalExtra();
        if (proxy == null) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_NOT_INIT.getErrorCode(), "no proxy"));
            return;
        }
        // Falls back to the application context from WindMillAd when no activity is given.
        final Context context = activity != null ? activity : WindMillAd.sharedAds().getContext();
        // Initialize runs on every load with a callback. The actual load waits in onInitResult and
        // runs on whatever thread the proxy calls back on.
        proxy.initialize(context, strategy.getChannelId(), strategy.getChannelAppId(), serverExtra, new WMCustomAdapterProxy.InitCallback() {
            @Override
            public void onInitResult(boolean success, int code, String message) {
                if (!success) {
                    // The network's init code becomes the external code. For example, code 5 gives
                    // WMAdapterError(200000, "5", message).
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_NOT_INIT.getErrorCode(), String.valueOf(code), message));
                    return;
                }
                try {
                    loadChannelAd(activity, context, container, localExtra, serverExtra);
                } catch (Throwable t) {
                    // The exception's message is used, or "null" when it has none, under
                    // ERROR_AD_ADAPTER_LOAD's code 300008.
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), String.valueOf(t.getMessage())));
                }
            }
        });
    }

    /** Asks the network for a bid token; the listener hears the token or why there is none. */
    public void loadBidding(AdInfo info, Activity activity, WindMillAdRequest request, AdStrategy strategy, StrategyController.BidTokenListener listener) {
        this.request = request;
        this.strategy = strategy;
        this.serverExtra = strategy.getServerExtras();
        Map<String, String> token = null;
        try {
            // Any throw from the proxy leaves token null, so it counts as no token.
            if (proxy != null) token = proxy.getBiddingToken(activity != null ? activity : WindMillAd.sharedAds().getContext(), getLocalExtra(), serverExtra);
        } catch (Throwable ignored) {
        }
        // Without a listener, the token and the failure are both dropped.
        if (listener == null) return;
        // An empty map is treated like a missing one and reported as a failure with code 300000.
        if (token != null && !token.isEmpty()) {
            listener.onBidTokenSuccess(info, strategy, token);
        } else {
            listener.onBidTokenFail(info, strategy, WindMillError.ERROR_AD_REQUEST.getErrorCode(), "no bid token");
        }
    }

    public void showInnerAd(Activity activity, ViewGroup container, AdStrategy strategy) {
        // A null strategy keeps the one stored by the last load.
        if (strategy != null) this.strategy = strategy;
        try {
            showChannelAd(activity, container);
        } catch (Throwable t) {
            // A throw from the subclass's show becomes a show error with code 400003.
            callShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), String.valueOf(t.getMessage())));
        }
    }

    /** The ad-kind base's load and show of its network's ad. */
    protected abstract void loadChannelAd(Activity activity, Context context, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    protected abstract void showChannelAd(Activity activity, ViewGroup container);

    /** The ad-kind base's report of a failed show. */
    protected abstract void callShowError(WMAdapterError error);

    /**
     * A new map on each call: the request's options, then user_id, which overwrites any option of
     * that name. It is empty before the first load sets request.
     */
    private Map<String, Object> getLocalExtra() {
        Map<String, Object> local = new HashMap<>();
        if (request != null) {
            local.putAll(request.getOptions());
            if (request.getUserId() != null) local.put("user_id", request.getUserId());
        }
        return local;
    }

    public abstract boolean isReady();

    /**
     * The default ignores the strategy; subclasses may check against it.
     */
    public boolean isReady(AdStrategy strategy) {
        return isReady();
    }

    public abstract void destroyAd();

    /**
     * A throw from destroyAd is swallowed, and loadSuccess is cleared even then.
     */
    public void destroy() {
        try {
            destroyAd();
        } catch (Throwable ignored) {
        }
        loadSuccess = false;
    }

    public Object getChannelObject() {
        return null;
    }

    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    /**
     * This one and the two below all default to getMediaExtraOption, so a subclass overriding only
     * that changes all three.
     */
    public Map<String, Object> getExtraOption() {
        return getMediaExtraOption();
    }

    public Map<String, Object> getRewardExtraOption() {
        return getMediaExtraOption();
    }

    public Map<String, Object> getNetworkOption() {
        return getMediaExtraOption();
    }

    public void notifyBiddingResult(boolean win, String price, Map<String, Object> extra) {
    }

    /**
     * Exceptions from a subclass's notifyBiddingResult are swallowed so they do not reach the
     * caller.
     */
    public void notifyAdapterBiddingResult(boolean win, String price, Map<String, Object> extra) {
        try {
            notifyBiddingResult(win, price, extra);
        } catch (Throwable ignored) {
        }
    }

    /** Told that the GDT ad was not used (no ad reason), for GDT adapters. */
    public void gdtNoadNotify(String token, HashMap<String, Object> extra) {
    }

    /** The network's win/loss notice url with its macros replaced. */
    public String getS2sResultUrl(boolean win, String url, HashMap<String, String> macros) {
        // With no url or no macros, the url comes back unchanged.
        if (url == null || macros == null) return url;
        String out = url;
        for (Map.Entry<String, String> e : macros.entrySet()) {
            // Each key is replaced wherever it appears, and a null value becomes an empty string.
            // For example, "p=${P}" with {"${P}": "1.5"} gives "p=1.5".
            out = out.replace(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return out;
    }

    public void updateAdStrategy(AdStrategy strategy) {
        this.strategy = strategy;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public boolean isSucWithoutLoad() {
        return false;
    }

    public long getAdapterReadyTime() {
        return adapterReadyTime;
    }

    public View getBannerView() {
        return null;
    }

    public List<WMNativeAdData> getNativeAdDataList() {
        return null;
    }

    public IWMSplashEyeAd getSplashEyeAd() {
        return null;
    }

    /**
     * These strategy getters give 0 or null until a load, bidding call or updateAdStrategy sets a
     * strategy.
     */
    public int getChannelId() {
        return strategy != null ? strategy.getChannelId() : 0;
    }

    public int getBiddingType() {
        return strategy != null ? strategy.getHbType() : 0;
    }

    public String getHbResponseStr() {
        return strategy != null ? strategy.adToken : null;
    }

    public String getUserId() {
        return request != null ? request.getUserId() : null;
    }

    public Map<String, Object> getServerExtra() {
        return serverExtra;
    }

    public int getBaseOnToBidCustomVersion() {
        return proxy != null ? proxy.baseOnToBidCustomAdapterVersion() : 0;
    }

    public int getAdapterVersion() {
        return proxy != null ? proxy.getAdapterSdkVersion() : 0;
    }

    public String getAdapterPluginVersion() {
        return null;
    }

    public String getChannelSdkVersion() {
        return proxy != null ? proxy.getNetworkSdkVersion() : null;
    }

    public String getGroEcpm() {
        return groEcpm;
    }

    public void setGroEcpm(Object ecpm) {
        // Kept as text. For example, 12.5 is stored as "12.5".
        groEcpm = ecpm == null ? null : String.valueOf(ecpm);
    }

    /** The winning source inside GroMore's own mediation, kept for the reports. */
    public void setGroC2sPriceInfo(Object price, Object adnName, Object customAdnName, Object slotId, Object levelTag, Object requestId) {
        groPriceInfo.put("price", price);
        groPriceInfo.put("adn_name", adnName);
        groPriceInfo.put("custom_adn_name", customAdnName);
        groPriceInfo.put("slot_id", slotId);
        groPriceInfo.put("level_tag", levelTag);
        groPriceInfo.put("request_id", requestId);
    }

    /**
     * A new map of the strategy's ecpm and channel id, used by show and click events; it is empty
     * before any strategy is set.
     */
    protected Map<String, String> showExtra() {
        Map<String, String> extra = new HashMap<>();
        if (strategy != null) {
            extra.put("ecpm", strategy.getEcpm());
            extra.put("channel_id", String.valueOf(strategy.getChannelId()));
        }
        return extra;
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        // Dropped when there is no connector or the price is null.
        if (connector != null && price != null) connector.adapterDidLoadBiddingPriceSuccess(this, strategy, price.getPrice());
    }

    public void callLoadSuccess() {
        // The flag and the ready time are set before the controller is notified, so they are
        // already current while it handles the events; ready goes out before success.
        loadSuccess = true;
        adapterReadyTime = System.currentTimeMillis();
        if (connector != null) {
            connector.adapterDidLoadAdReady(this, strategy);
            connector.adapterDidLoadAdSuccessAd(this, strategy);
        }
    }

    /** A load that hands over the network's ad object. */
    public void callLoadSuccess(Object channelAd) {
        // The network's ad object is not kept here.
        callLoadSuccess();
    }

    public void callLoadFail(WMAdapterError error) {
        // Cleared before the connector hears the failure, so isLoadSuccess already reads false
        // during that call.
        loadSuccess = false;
        if (connector != null) connector.adapterDidFailToLoadAd(this, strategy, error);
    }

    protected void reportShow() {
        if (connector != null) connector.adapterDidStartPlayingAd(this, strategy, showExtra());
    }

    protected void reportClick() {
        if (connector != null) connector.adapterDidAdClick(this, strategy, showExtra());
    }

    protected void reportClose() {
        if (connector != null) connector.adapterDidCloseAd(this, strategy);
    }

    protected void reportSkip() {
        if (connector != null) connector.adapterDidSkipAd(this, strategy);
    }

    protected void reportPlayEnd() {
        if (connector != null) connector.adapterDidPlayEndAd(this, strategy);
    }

    protected void reportPlayError(WMAdapterError error) {
        if (connector != null) connector.adapterDidFailToPlayingAd(this, strategy, error);
    }

    protected void reportReward(boolean rewarded) {
        if (connector != null) connector.adapterDidRewardAd(this, strategy, rewarded);
    }

    protected void reportClickDownload() {
        if (connector != null) connector.adapterDidAdClickDownload(this, strategy);
    }

    /** The strategy's setting as an int, 0 when missing. */
    protected int intOption(String key) {
        // Parsed through double and truncated. For example, "3.9" gives 3, while a missing key or
        // text such as "abc" gives 0.
        Object v = serverExtra != null ? serverExtra.get(key) : null;
        try {
            return v == null ? 0 : (int) Double.parseDouble(String.valueOf(v));
        } catch (Exception e) {
            return 0;
        }
    }
}
