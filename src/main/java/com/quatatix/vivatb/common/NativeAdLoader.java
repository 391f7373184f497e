/*
 * Loads native ads for one placement by running a StrategyController over a list of ad-source
 * strategies. It creates a channel adapter for each strategy and collects the ads each adapter
 * returns. loadAd filters the request, then loadAdWithStrategy either starts a fresh strategy load
 * under a new load id or replays the last one. The controller calls back into buildBidInfo,
 * loadBiddingAdapter or loadBidToken, and adapters report back through the WMAdConnector methods.
 * All timeouts are messages on one Handler: codes 1000 and 1001 end the whole load, 1003 and 1004
 * arm its stages, and 2000 ends a single strategy's channel load. The first success while loading
 * moves adStatus to ready and notifies the caller once, while failures are gathered until every
 * strategy in the list has failed, which yields a no-fill error.
 */
package com.quatatix.vivatb.common;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quatatix.vivacn.common.ClientMetadata;
import com.quatatix.vivacn.common.json.JSONSerializer;
import com.quatatix.vivacn.common.models.AdStatus;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WMAdSourceStatusListener;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdConnector;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.FreEntity;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.point.PointEntityWMError;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.strategy.AdEventReporter;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.ConcurrencyConfig;
import com.quatatix.vivatb.strategy.FreqStrategyManager;
import com.quatatix.vivatb.strategy.PreloadController.PreloadListener;
import com.quatatix.vivatb.strategy.StrategyController;
import com.quatatix.vivatb.strategy.StrategyController.BidTokenListener;
import com.quatatix.vivatb.strategy.StrategyController.BiddingPriceListener;
import com.quatatix.vivatb.utils.AdReporter;
import com.quatatix.vivatb.utils.AdapterPool;
import com.quatatix.vivatb.utils.AdapterRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * One loader serves one placement and one listener; later loadAd calls reuse the same
 * StrategyController, handler and loader fields, and destroy tears them down.
 */
public class NativeAdLoader extends BaseAdController implements WMAdConnector {
    /**
     * Per-strategy channel load timeout in milliseconds, used by notifyWinResult only when a
     * strategy's own load timeout is 0.
     */
    private long timeoutMillis = 15000;// 超时时间
    /**
     * Id of the current load attempt; startStrategyLoad replaces it with a random UUID and copies
     * it onto the request and onto each strategy that starts loading, so events and results can be
     * tied to one attempt. Replaying the last strategy keeps the old id.
     */
    private String loadId = "";
    /**
     * Strategy whose ads onLoadSuccess delivered; collectNativeAds reads the expiry time from it
     * when refreshing the cached list.
     */
    private AdStrategy currentStrategy;
    /**
     * 加载状态：0-未加载状态，1-加载成功状态，2 - 正在播放状态
     */
    private int loadState = 0;
    /**
     * Read once from the request in the constructor and fixed for the loader's lifetime; every
     * listener callback and event report uses this value.
     */
    private final String placementId;
    /**
     * Set by the controller's bidding-price callback and cleared when the strategy phase fails;
     * bidding prices, and bidding failures before the foreground phase, are forwarded to it.
     */
    private BiddingPriceListener biddingListener;
    /**
     * Set by the controller's preload callback and cleared by startStrategyLoad; receives preload
     * successes, failures and finish notices.
     */
    private PreloadListener preloadListener;
    /**
     * Bound to the looper supplied by WindMillAd, so every timeout message and its handling run on
     * that thread; it stays null if building it throws.
     */
    private Handler handler;
    /**
     * Caller's listener for non-auto loads; destroy sets it to null, and the callbacks posted to
     * the main thread check it before use.
     */
    private NativeAdListener2 listener;
    /**
     * Ad lists keyed by strategy key, filled when a strategy in the current list loads; cleared at
     * the start of each load and whenever reportBidResultFail runs.
     */
    private Map<String, List<WMNativeAdData>> nativeAdsByStrategy;
    /**
     * Flattened list returned by collectNativeAds, built lazily from nativeAdsByStrategy the first
     * time it is empty and cleared at each new load.
     */
    private List<WMNativeAdData> nativeAdDataList;
    /**
     * Counts how many times, in this load, a failed strategy was replaced by a fallback strategy's
     * already loaded ads; reset by loadAd and capped at 10 in adapterDidFailToLoadAd.
     */
    private int fallbackCount = 0;
    /**
     * Offer ids already counted toward frequency capping, so a repeated start for the same offer
     * records it only once; cleared only by destroy.
     */
    private List<String> playedOfferIds = new ArrayList<>();
    /**
     * Executor shared by every NativeAdLoader through a static weak reference; submitAdapterTask
     * rebuilds it when it has been collected or shut down.
     */
    private static WeakReference<ExecutorService> executorRef;

    /**
     * Stores the listener and request, creates empty containers and builds the timeout handler;
     * the handler is the only part that can fail, and that failure is swallowed.
     */
    public NativeAdLoader(WindMillAdRequest request, NativeAdListener2 listener) {
        this.listener = listener;
        strategyList = new ArrayList<>();
        nativeAdsByStrategy = new HashMap<>();
        nativeAdDataList = new ArrayList<>();
        adapterErrors = new HashMap<>();
        this.request = request;
        placementId = request.getPlacementId();

        try {
            // If the looper cannot be obtained and this throws, handler stays null; notifyLoadFail
            // then skips the caller's listener entirely.
            handler = new Handler(WindMillAd.sharedAds().getTobidHandlerLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Both overall-timeout codes end the load the same way: a strategy that
                        // has already loaded may still be delivered, and otherwise the load fails
                        // with ERROR_LOAD_AD_TIME_OUT.
                        case 1000:
                        case 1001:
                            WMLogUtil.e("----loadAd---动态总超时---超时阶段：" + timeoutStage + "  thread:：" + Thread.currentThread() + " loadId：" + loadId);
                            // The stage is copied before resetTimeoutState runs so the error
                            // report carries the stage in effect when this message fired.
                            String timeoutStage3 = timeoutStage;
                            resetTimeoutState(handler);
                            // A timeout that arrives after the load reached ready or was already
                            // reset to none does nothing beyond the reset.
                            if (adStatus == AdStatus.AdStatusLoading) {
                                WMLogUtil.e("------------loadAd------------Timeout------------" + loadId);
                                setStrategyGroup(strategyGroup);
                                // selectTimeoutReuse picks at most one strategy to try delivering
                                // before giving up; timeoutFlag 1 marks that it was picked at
                                // timeout.
                                AdStrategy s = selectTimeoutReuse();
                                if (s != null) {
                                    s.setTimeoutFlag(1);
                                    // In reuse mode 1, state 1 re-enters buildBidInfo, which
                                    // returns true only when it delivered an adapter that had
                                    // already loaded. State 0 delivers the strategy directly if it
                                    // has already loaded.
                                    if (s.getTimeoutReuseMode() == 1) {
                                        if (s.getTimeoutReuseState() == 1) {
                                            if (buildBidInfo(s)) {
                                                return;
                                            }
                                        } else if (s.getTimeoutReuseState() == 0) {
                                            if (s.isLoadSuccess()) {
                                                WMAdBaseAdapter adAdapter = getAdapter(s);
                                                if (adAdapter != null) {
                                                    adapterDidLoadAdSuccessAd(adAdapter, s);
                                                    return;
                                                }
                                            }
                                        }
                                    } else {
                                        // A preloaded strategy that has finished has its pending
                                        // flag cleared first, because adapterDidLoadAdSuccessAd
                                        // returns early while that flag is set.
                                        if (s.isPreloadStarted()) {
                                            if (s.isLoadSuccess()) {
                                                WMAdBaseAdapter adAdapter = getAdapter(s);
                                                if (adAdapter != null) {
                                                    s.setPreloadPending(false);
                                                    adapterDidLoadAdSuccessAd(adAdapter, s);
                                                    return;
                                                }
                                            }
                                        } else {
                                            // A strategy that never started as a preload is
                                            // checked through its adapter's own load status, and
                                            // the adapter's ad list goes straight to
                                            // onLoadSuccess. This skips the foreground,
                                            // current-list and canReadyToOutOnSuccess checks in
                                            // adapterDidLoadAdSuccessAd.
                                            WMAdBaseAdapter adAdapter = getAdapter(s);
                                            if (adAdapter != null) {
                                                if (adAdapter.isLoadSuccess()) {
                                                    onLoadSuccess(adAdapter, s, adAdapter.getNativeAdDataList());
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached when nothing could be delivered: every strategy is
                                // reset, the controller is told the load is over, losers are
                                // reported and the caller gets the timeout error.
                                reportBidResultFail();
                                if (strategyGroup != null) {
                                    strategyGroup.finishLoad();
                                }
                                notifyTimeoutLoss(request, strategyList, loadId);
                                notifyLoadError(NativeAdLoader.this, WindMillError.ERROR_LOAD_AD_TIME_OUT, null, timeoutStage3);
                            }
                            break;
                        // Codes 1003 and 1004 hand msg.arg1 to the base class's staged-timeout
                        // methods, so arming the timeouts also happens on this handler's thread.
                        case 1003:
                            startFirstTimeout(handler, msg.arg1);
                            break;
                        case 1004:
                            scheduleSecondTimeout(handler, msg.arg1);
                            break;
                        // Channel timeout for one strategy, scheduled by notifyWinResult with the
                        // strategy as msg.obj. It becomes an ERROR_CHANNEL_LOAD_AD_TIME_OUT
                        // failure, which adapterDidFailToLoadAd keeps out of the source-status
                        // failure callback.
                        case 2000:
                            try {
                                if (msg.obj instanceof AdStrategy) {
                                    AdStrategy strategy = (AdStrategy) msg.obj;
                                    WMAdapterError wmAdapterError = new WMAdapterError(WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode(), WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getMessage());
                                    adapterDidFailToLoadAd(null, strategy, wmAdapterError);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * Resets the per-load counters, runs the base-class filters, and then either proceeds or fails
     * with the error matching the filter. isReported selects auto-load mode, in which results go
     * to autoLoadListener instead of the caller's listener.
     */
    public void loadAd(WindMillAdRequest request, boolean isReported) {
        fallbackCount = 0;
        this.useFirstAsWinner = false;
        this.isReported = isReported;
        loadState = 0;
        FilterResult filterResult = checkLoadFilters(isReported, request);
        WMLogUtil.i("-------loadAd:--status " + loadState);
        // isLoadFinished is cleared before the switch so notifyLoadFail can report this call's
        // filter error; notifyLoadFail sets the flag again when it fires.
        isLoadFinished = false;
        this.request.isLoadToOut = false;
        switch (filterResult) {
            case WindFilterKeepGoing:
                WMLogUtil.i("WindFilterKeepGoing");
                // Only the keep-going result starts a real load; it always builds a new strategy
                // list rather than replaying the last one.
                loadAdWithStrategy(request, false, isReported);
                break;
            case WindFilterInit:
                WMLogUtil.e("WindFilterInit");
                // An empty app id means the SDK was never initialised; a non-empty one means
                // initialisation ran but the init filter still failed, which is reported as an
                // init exception.
                if (TextUtils.isEmpty(WindMillAd.mAppId)) {
                    notifyLoadFail(WindMillError.ERROR_NOT_INIT);
                } else {
                    notifyLoadFail(WindMillError.ERROR_INIT_EXCEPTION);
                }
                break;
            case WindFilterParameter:
                WMLogUtil.e("WindFilterParameter");
                notifyLoadFail(WindMillError.ERROR_PLACEMENT_ID_IS_EMPTY);
                break;
            case WindFilterAdCount:
                WMLogUtil.e("WindFilterAdCount");
                notifyLoadFail(WindMillError.ERROR_AD_COUNT_IS_EMPTY);
                break;
            case WindFilterGdpr:
                WMLogUtil.e("WindFilterGdpr");
                notifyLoadFail(WindMillError.ERROR_GDPR_DENIED);
                break;
            case WindFilterLoadingBreak:
                WMLogUtil.e("WindFilterLoadingBreak");
                notifyLoadFail(WindMillError.ERROR_AD_LOAD_FAIL_LOADING);
                break;
            case WindFilterLoadInterval:
                WMLogUtil.e("WindFilterLoadInterval");
                notifyLoadFail(WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL);
                break;
            // Any other filter result ends the call with no callback at all.
            default:
                break;
        }
    }

    /**
     * Drops pending handler messages first so no timeout fires into a half-destroyed loader. It
     * then removes each strategy's adapter from the shared pool and destroys it. Nulling the
     * listener makes main-thread callbacks that are already posted do nothing. Exceptions are
     * swallowed, so a failure partway through leaves the later steps undone.
     */
    public void destroy(final boolean isReported) {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (strategyList != null) {
                for (AdStrategy adStrategy : strategyList) {
                    WMAdBaseAdapter adAdapter1 = getAdapter(adStrategy);
                    if (adAdapter1 != null) {
                        WMLogUtil.i(WMLogUtil.TAG, "controller destroy adAdapter " + adAdapter1.getClass().getSimpleName());
                        AdapterPool.getInstance().remove(adAdapter1);
                        adAdapter1.destroy();
                    }
                }
            }
            if (strategyGroup != null) {
                strategyGroup.destroy();
            }
            playedOfferIds.clear();
            listener = null;
            isLoadFinished = false;
            reportDestroy(isReported, loadId, request, null);
            destroyAdapters();
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * Marks the loader as loading and clears the errors and ads of any earlier attempt. With
     * isUseLastStrategy false the strategy list is emptied and a new strategy load starts under a
     * new load id. With true, resetLoadState asks the controller to replay its last strategies and
     * the load id is kept.
     */
    public void loadAdWithStrategy(final WindMillAdRequest request, boolean isUseLastStrategy, boolean isReported) {
        adStatus = AdStatus.AdStatusLoading;
        ClientMetadata.setUserId(request.getUserId());
        adapterErrors.clear();
        nativeAdsByStrategy.clear();
        nativeAdDataList.clear();
        this.isReported = isReported;
        // The refresh flag on the stored request follows isReported, so the request that adapters
        // receive reflects auto-load mode.
        if (this.request != null) {
            this.request.setRefreshRequest(isReported);
        }
        String currentLoadId = this.loadId;
        if (!isUseLastStrategy) {
            WMLogUtil.i(WMLogUtil.TAG, "load ad not use lastStrategy loadId " + currentLoadId);
            strategyList.clear();
            startStrategyLoad();
        } else {
            WMLogUtil.i(WMLogUtil.TAG, "load ad use lastStrategy loadId " + currentLoadId);
            resetLoadState();
        }
    }

    /**
     * isForeground stays false from here until the controller reports its strategies ready or
     * failed; until then adapter results go to the preload and bidding listeners. The controller
     * is built once per loader, and its callback stays bound to this instance for all later loads.
     */
    private void startStrategyLoad() {
        loadId = UUID.randomUUID().toString();
        request.setLoadId(loadId);
        isForeground = false;
        preloadListener = null;
        callbackReady = false;
        if (strategyGroup == null) {
            strategyGroup = new StrategyController(this, new StrategyController.StrategyCallback() {
                @Override
                public void adapterLoadPassFilter(final AdStrategy adStrategy) {
                    adStrategy.isRefresh = isReported;
                    try {
                        WMLogUtil.i("----WMSController--adapterLoadPassFilter: " + isInitNeeded(adStrategy) + " " + adStrategy.getName());
                        if (adStrategy.isPreloadStarted()) {
                            checkStrategyLoadStatus(NativeAdLoader.this, adStrategy);
                        } else {
                            String adAdapterName = AdapterRegistry.getAdapterClassName(adStrategy);
                            WMAdBaseAdapter adAdapter = initializeChannelAdapter(request, adStrategy, adAdapterName, NativeAdLoader.this);
                            if (isInitNeeded(adStrategy) && adAdapter != null && !adAdapter.isLoadSuccess()) {
                                runAdapterTask(NativeAdLoader.this, 3, adStrategy);
                            } else {
                                buildBidInfo(adStrategy);
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void adapterLoadPassFilterBackup(AdStrategy adStrategy) {
                    adStrategy.isRefresh = isReported;
                    WMLogUtil.i(WMLogUtil.TAG, "------------adapterLoadPassFilterBackup------------" + adStrategy.getName());
                    if (adStrategy.isBackupStarted() || adStrategy.isPreloadStarted()) {
                        checkStrategyLoadStatus(NativeAdLoader.this, adStrategy);
                    } else {
                        boolean initNeeded = isInitNeeded(adStrategy);
                        if (initNeeded) {
                            runAdapterTask(NativeAdLoader.this, 3, adStrategy);
                        } else {
                            buildBidInfo(adStrategy);
                        }
                    }
                }

                @Override
                public void onStrategyFail(WindMillError error, String s, List<AdStrategy> adStrategies2) {
                    isForeground = true;
                    if (getBiddingListener(NativeAdLoader.this) != null) {
                        setBiddingListener(NativeAdLoader.this, null);
                    }
                    if (callbackReady) {
                        return;
                    }
                    reportBidResultFail();
                    classifyBidStrategies(adStrategies2, request);
                    notifyLoadError(NativeAdLoader.this, error, null, null);
                }

                @Override
                public void adapterLoadFail(AdStrategy adStrategy, WindMillError error) {
                    adStrategy.isRefresh = isReported;
                    adapterDidFailToLoadAd(null, adStrategy, new WMAdapterError(error.getErrorCode(), error.getMessage()));
                }

                @Override
                public void adapterLoadPreload(AdStrategy adStrategy, PreloadListener preloadListener2) {
                    adStrategy.isRefresh = isReported;
                    setPreloadListener(NativeAdLoader.this, preloadListener2);
                    boolean initNeeded = isInitNeeded(adStrategy);
                    if (initNeeded) {
                        runAdapterTask(NativeAdLoader.this, 1, adStrategy);
                    } else {
                        loadBiddingAdapter(adStrategy, false);
                    }
                }

                @Override
                public void adapterLoadBidToken(final AdStrategy adStrategy, final BidTokenListener bidTokenListener) {
                    adStrategy.isRefresh = isReported;
                    loadBidToken(adStrategy, bidTokenListener);
                }

                @Override
                public void adapterLoadBiddingPrice(AdStrategy adStrategy, final BiddingPriceListener biddingPriceListener) {
                    adStrategy.isRefresh = isReported;
                    setBiddingListener(NativeAdLoader.this, biddingPriceListener);
                    boolean initNeeded = isInitNeeded(adStrategy);
                    if (initNeeded) {
                        runAdapterTask(NativeAdLoader.this, 2, adStrategy);
                    } else {
                        loadBiddingAdapter(adStrategy, true);
                    }
                }

                @Override
                public void onStrategyReady(final List<AdStrategy> adStrategies, final ConcurrencyConfig concurrencyConfig) {
                    isForeground = true;
                    strategyList = adStrategies;
                    strategyConfig = concurrencyConfig;
                }
            });
        }
        strategyGroup.loadStrategy(request, this, handler);
    }

    @Override
    public void onLoadStep(int state, AdStrategy adStrategy) {
        if (state == 1) {
            loadBiddingAdapter(adStrategy, false);
        } else if (state == 2) {
            loadBiddingAdapter(adStrategy, true);
        } else if (state == 3) {
            buildBidInfo(adStrategy);
        }
    }

    /**
     * These static helpers take the loader as an argument, which gives the anonymous handler and
     * callback classes access to its private state and methods; the setters return the value they
     * store.
     */
    public static void notifyLoadError(NativeAdLoader controller, WindMillError error, AdStrategy adStrategy, String timeStage) {
        controller.reportError(error, adStrategy, timeStage);
    }

    public static void checkStrategyLoadStatus(NativeAdLoader controller, AdStrategy strategy) {
        controller.checkLoadStatus(strategy);
    }

    public static NativeAdListener2 getListener(NativeAdLoader controller) {
        return controller.listener;
    }

    public static Handler getHandler2(NativeAdLoader controller) {
        return controller.handler;
    }

    public static String getLoadId(NativeAdLoader controller) {
        return controller.loadId;
    }

    public static PreloadListener setPreloadListener(NativeAdLoader controller, PreloadListener preloadListener) {
        controller.preloadListener = preloadListener;
        return preloadListener;
    }

    /**
     * Queues the given step on the shared executor instead of running it on the caller's thread.
     */
    public static void runAdapterTask(NativeAdLoader controller, int step, AdStrategy adStrategy) {
        controller.submitAdapterTask(step, adStrategy);
    }

    public static BiddingPriceListener setBiddingListener(NativeAdLoader controller, BiddingPriceListener listener) {
        controller.biddingListener = listener;
        return listener;
    }

    public static BiddingPriceListener getBiddingListener(NativeAdLoader controller) {
        return controller.biddingListener;
    }

    public static String getPlacementId(NativeAdLoader controller) {
        return controller.placementId;
    }

    /**
     * Used by notifyLoadFail to put the loader back in the unloaded state before the caller hears
     * of the failure.
     */
    public static int setLoadState(NativeAdLoader controller, int n) {
        controller.loadState = n;
        return n;
    }

    /**
     * Asks the adapter for bidding tokens. A null token map is reported to the controller as
     * failure code 1 and to the source-status listener as an adapter-load failure. When no adapter
     * class is registered or the adapter cannot be created, it returns without calling
     * bidTokenListener; exceptions are only logged.
     */
    public void loadBidToken(final AdStrategy adStrategy, final BidTokenListener bidTokenListener) {
        try {
            WMLogUtil.i("------------adapterLoadBidToken------------" + adStrategy.getName());
            String adAdapterName = AdapterRegistry.getAdapterClassName(adStrategy);
            if (TextUtils.isEmpty(adAdapterName)) {
                return;
            }
            final WMAdBaseAdapter adAdapter = initializeChannelAdapter(request, adStrategy, adAdapterName, this);
            if (adAdapter == null) {
                return;
            }
            request.setLoadId(loadId);
            // The strategy is stamped as started and with the current load id before the adapter
            // runs, so its later callbacks can be matched to this attempt.
            adStrategy.setLoadStarted(true);
            adStrategy.setLoadId(loadId);
            final WMAdSourceStatusListener adapterConnectListener = getStatusListener();
            final AdInfo adInfo2 = new AdInfo(adStrategy);
            adInfo2.fillData(request);
            if (adapterConnectListener != null) {
                adapterConnectListener.onAdSourceBiddingStart(adInfo2);
            }
            adAdapter.loadBidding(adInfo2, getActivityForScene(adStrategy.getChannelId()), request, adStrategy, new BidTokenListener() {
                @Override
                public void onBidTokenSuccess(AdInfo adInfo, AdStrategy adStrategy, Map<String, String> map) {
                    final BidTokenListener bidTokenListener2 = bidTokenListener;
                    if (map == null) {
                        if (bidTokenListener2 != null) {
                            bidTokenListener2.onBidTokenFail(adInfo, adStrategy, 1, "adapterLoadBidToken is null");
                        }
                        final WMAdSourceStatusListener adSourceStatusListener = adapterConnectListener;
                        if (adSourceStatusListener != null) {
                            adSourceStatusListener.onAdSourceBiddingFailed(adInfo, new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adapterLoadBidToken is null"));
                        }
                        return;
                    }
                    if (bidTokenListener2 != null) {
                        bidTokenListener2.onBidTokenSuccess(adInfo, adStrategy, map);
                    }
                }

                @Override
                public void onBidTokenFail(AdInfo adInfo, AdStrategy adStrategy, int n, String s) {
                    final BidTokenListener bidTokenListener2 = bidTokenListener;
                    if (bidTokenListener2 != null) {
                        bidTokenListener2.onBidTokenFail(adInfo, adStrategy, n, s);
                    }
                    final WMAdSourceStatusListener adSourceStatusListener = adapterConnectListener;
                    if (adSourceStatusListener != null) {
                        adSourceStatusListener.onAdSourceBiddingFailed(adInfo, new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adapterLoadBidToken is null"));
                    }
                }
            });
        } catch (Throwable t) {
            WMLogUtil.e(t.getMessage());
        }
    }

    /**
     * Starts a preload (isBidding false) or a bidding-price load (isBidding true). Every failure
     * here, including a thrown exception, goes to the matching listener through
     * notifyPreloadOrBiddingFail rather than through adapterDidFailToLoadAd.
     */
    public void loadBiddingAdapter(final AdStrategy adStrategy, boolean isBidding) {
        try {
            WMLogUtil.i("------adapterLoadBiddingPrice--c2c-" + adStrategy.getName() + ":" + isBidding);
            String adAdapterName = AdapterRegistry.getAdapterClassName(adStrategy);
            if (TextUtils.isEmpty(adAdapterName)) {
                notifyPreloadOrBiddingFail(isBidding, adStrategy, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                return;
            }
            final WMAdBaseAdapter adAdapter = initializeChannelAdapter(request, adStrategy, adAdapterName, this);
            if (adAdapter == null) {
                notifyPreloadOrBiddingFail(isBidding, adStrategy, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                return;
            }
            reportLoadEvent(adStrategy);
            request.setLoadId(loadId);
            adStrategy.setLoadStarted(true);
            adStrategy.setLoadId(loadId);
            // Recording the key tells notifyWinResult that start events were already sent for this
            // strategy, so a bidding strategy that later wins does not report its start twice.
            initializedKeys.add(adStrategy.getStrategyKey());
            WMAdSourceStatusListener listener = this.getStatusListener();
            if (listener != null) {
                AdInfo adInfo = new AdInfo(adStrategy);
                adInfo.fillData(request);
                if (isBidding) {
                    listener.onAdSourceBiddingStart(adInfo);
                }
                listener.onAdSourceLoadStart(adInfo);
            }
            AdapterPool.getInstance().add(adAdapter);

            // Channels for which isSupportedChannel is true are loaded on the main thread through
            // postToMain; the rest load on the calling thread. Both paths pass true as the last
            // argument, where notifyWinResult passes false.
            if (isSupportedChannel(adStrategy)) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        adAdapter.loadInnerAd(getActivityForScene(adStrategy.getChannelId()), null, request, adStrategy, true);
                    }
                });
            } else {
                adAdapter.loadInnerAd(getActivityForScene(adStrategy.getChannelId()), null, request, adStrategy, true);
            }
        } catch (Throwable e) {
            notifyPreloadOrBiddingFail(isBidding, adStrategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), e.getMessage()));
        }
    }

    /**
     * Sends the error to the bidding listener or the preload listener, with stage "ready" for
     * preload; if the chosen listener is null, the error goes nowhere.
     */
    private void notifyPreloadOrBiddingFail(boolean isBidding, AdStrategy adStrategy, WMAdapterError wmAdapterError) {
        if (isBidding) {
            if (biddingListener != null) {
                biddingListener.onBiddingFail(adStrategy, wmAdapterError);
            }
        } else {
            if (preloadListener != null) {
                preloadListener.onLoadFail(adStrategy, wmAdapterError, "ready");
            }
        }
    }

    /**
     * Main load for one strategy. It returns true only when a bidding strategy's adapter had
     * already loaded and was delivered at once; the overall timeout uses this to know that
     * delivery happened. A missing adapter class or adapter, an error from checkAdapterVersion, or
     * an exception goes to adapterDidFailToLoadAd and returns false. A bidding strategy that
     * prepareForBidding says must wait also returns false without loading, and every other case
     * loads through notifyWinResult.
     */
    public boolean buildBidInfo(final AdStrategy adStrategy) {
        try {
            WMLogUtil.i("-----adapterInitAndLoad--getName: " + adStrategy.getName());
            String adAdapterName = AdapterRegistry.getAdapterClassName(adStrategy);
            if (TextUtils.isEmpty(adAdapterName)) {
                adapterDidFailToLoadAd(null, adStrategy, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                return false;
            }
            WMAdBaseAdapter adAdapter = initializeChannelAdapter(request, adStrategy, adAdapterName, this);
            if (adAdapter == null) {
                adapterDidFailToLoadAd(null, adStrategy, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                return false;
            }
            WMAdapterError error = checkAdapterVersion(adAdapter, adStrategy);
            if (error != null) {
                adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                return false;
            }
            request.setLoadId(loadId);
            adStrategy.setLoadId(loadId);
            reportLoadEvent(adStrategy);
            reportWinTracking(request, adStrategy, loadId);
            if (adStrategy.isBidding()) {
                if (adAdapter.isLoadSuccess()) {
                    WMLogUtil.i("Load复用已经Load成功的的adapter:" + adStrategy.getName() + ":" + adStrategy.getChannelPlacementId());
                    adAdapter.updateAdStrategy(adStrategy);
                    adapterDidLoadAdSuccessAd(adAdapter, adStrategy);
                    return true;
                } else {
                    boolean needWait = prepareForBidding(adStrategy);
                    if (needWait) {
                        return false;
                    }
                }
            }
            notifyWinResult(adStrategy, adAdapter);
            return false;
        } catch (Throwable e) {
            adapterDidFailToLoadAd(null, adStrategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), e.getMessage()));

        }

        return false;
    }

    /**
     * Arms the channel timeout, sends start events, adds the adapter to the shared pool and loads
     * it on the main thread. Any earlier timeout for the same strategy is removed first, so
     * reloading a strategy never leaves two timers. Example: a strategy with load timeout 0 gets
     * timeoutMillis, 15000 ms, and one with 3000 gets 3000 ms. notifyLateLoss runs in the same
     * main-thread task, after loadInnerAd returns.
     */
    private void notifyWinResult(AdStrategy strategy, final WMAdBaseAdapter adAdapter) {
        handler.removeMessages(2000, strategy);
        Message message = handler.obtainMessage(2000, strategy);
        handler.sendMessageDelayed(message, strategy.getLoadTimeout() != 0 ? strategy.getLoadTimeout() : timeoutMillis);
        final WMAdSourceStatusListener adapterConnectListener = getStatusListener();
        strategy.setLoadStarted(true);
        if (adapterConnectListener != null) {
            final AdInfo adInfo = new AdInfo(strategy);
            adInfo.fillData(request);
            // For bidding strategies, start events were already sent if loadBiddingAdapter
            // recorded the key; non-bidding strategies always get the load-start event here.
            if (strategy.isBidding()) {
                if (!initializedKeys.contains(strategy.getStrategyKey())) {
                    adapterConnectListener.onAdSourceBiddingStart(adInfo);
                    adapterConnectListener.onAdSourceLoadStart(adInfo);
                }
            } else {
                adapterConnectListener.onAdSourceLoadStart(adInfo);
            }

        }
        AdapterPool.getInstance().add(adAdapter);
        postToMain(new Runnable() {
            @Override
            public void run() {
                adAdapter.loadInnerAd(getActivityForScene(strategy.getChannelId()), null, request, strategy, false);
                notifyLateLoss(strategy, adAdapter);
            }
        });
    }

    /**
     * Resolves a strategy that began loading earlier as a preload or backup. A recorded success is
     * delivered if its adapter still exists and is otherwise reported as a failure. A recorded
     * failure is replayed with its stored error, or a generic one when none was kept, and a
     * strategy still loading is left alone here.
     */
    private void checkLoadStatus(AdStrategy adStrategy) {
        if (adStrategy.isLoadSuccess()) {
            WMAdBaseAdapter adAdapter = getAdapter(adStrategy);
            if (adAdapter != null) {
                adapterDidLoadAdSuccessAd(adAdapter, adStrategy);
            } else {
                adapterDidFailToLoadAd(getAdapter(adStrategy), adStrategy, new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "sts is not find adapter"));
            }
        } else if (adStrategy.isLoadFailed()) {
            WMAdapterError error = adStrategy.getPreloadAdapterError();
            if (error == null) {
                error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "getPreloadAdapterError is null");
            }
            adapterDidFailToLoadAd(getAdapter(adStrategy), adStrategy, error);
        } else {
            WMLogUtil.i(WMLogUtil.TAG, "------------checkLoadStatus------------isLoading------------" + adStrategy.getName());
        }
    }

    /**
     * Sends the "load" event with the load id and, when known, the concurrency settings.
     * execution_scene is "0" in the foreground phase and "1" before it. is_minor and
     * is_unpersonalized are "1" when the privacy config reports not adult or not personalized.
     */
    private void reportLoadEvent(final AdStrategy adStrategy) {
        AdReporter.report("load", request, adStrategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object event) {
                if (event instanceof PointEntityWind) {
                    PointEntityWind entity = (PointEntityWind) event;
                    entity.setLoad_id(loadId);
                    entity.setIs_out_sdk("1");
                    entity.setExecution_scene(isForeground ? "0" : "1");
                    // 填充并发数
                    if (strategyConfig != null) {
                        entity.setLoad_model(String.valueOf(strategyConfig.loadModel));
                        entity.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                    }
                    HashMap<String, String> options = new HashMap<>();
                    options.put("is_minor", PrivacyConfig.getInstance().isAdult() ? "0" : "1");
                    options.put("is_unpersonalized", PrivacyConfig.getInstance().isPersonalized() ? "0" : "1");
                    options.put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    entity.setOptions(options);
                }
            }
        });
    }

    /**
     * Turns a strategy's ads into the load result, and an empty or null list becomes a failure.
     * Only the first success while loading moves adStatus to ready, clears the overall timeouts
     * and notifies. A later success finds the status ready and is ignored, as is one arriving
     * after a timeout or failure has reset the status to none. Loss tracking, loadState 1 and
     * finishLoad still run on every call with a non-empty list.
     */
    public void onLoadSuccess(final WMAdBaseAdapter adapter, AdStrategy strategy, final List nativeAdDataList) {
        try {
            if (nativeAdDataList == null || nativeAdDataList.size() == 0) {
                adapterDidFailToLoadAd(adapter, strategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "adapterDidLoadNativeAdSuccessAd but nativeADDataList size is null"));
                return;
            }
            reportLossTracking(request, strategyList, strategy, loadId);
            loadState = 1;
            if (strategyGroup != null) {
                strategyGroup.finishLoad();
            }
            if (adStatus == AdStatus.AdStatusReady) {
                WMLogUtil.d("has send notify nativeAd load success, don't do again");
            } else if (adStatus == AdStatus.AdStatusLoading) {
                adStatus = AdStatus.AdStatusReady;
                resetTimeoutState(handler);
                handleAdReady(adapter, strategy, strategy.getLoadId(), request);
                currentStrategy = strategy;
                SigmobLog.i("----onLoadSuccess--mIsAutoLoad: " + isReported + " autoListener:" + (autoLoadListener != null) + " " + placementId + " " + currentStrategy.getName());
                // In normal mode the caller's listener gets the ad list on the main thread; in
                // auto-load mode only autoLoadListener hears of it, and without the list.
                if (!isReported) {
                    this.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onVideoAdLoadSuccess(nativeAdDataList, placementId);
                            }
                        }
                    });

                } else {
                    if (autoLoadListener != null) {
                        autoLoadListener.onAutoAdLoadSuccess(placementId);
                    }
                }
            } else {
                WMLogUtil.d("not do nativeAd load ad");
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Resets the load: status goes to none, stored ads are cleared and every strategy in the
     * current list is reset. It runs on overall timeout, on strategy failure and when all
     * strategies have failed.
     */
    public void reportBidResultFail() {
        adStatus = AdStatus.AdStatusNone;
        nativeAdsByStrategy.clear();
        for (AdStrategy adStrategy : strategyList) {
            adStrategy.resetStatus();
        }
    }

    @Override
    public void onAdError(AdStrategy adStrategy, WMAdapterError wmAdapterError) {
        WMLogUtil.i(WMLogUtil.TAG, "------------notifyPreloadTimeOut------------" + adStrategy.getName());
        adapterDidFailToLoadAd(getAdapter(adStrategy), adStrategy, wmAdapterError);
    }

    @Override
    public void adapterDidLoadAdReady(final WMAdBaseAdapter adAdapter, final AdStrategy adStrategy) {
        try {
            WMLogUtil.i(WMLogUtil.TAG, "adapterDidLoadNativeAdReady() called with: strategy = [" + adStrategy.getName() + "] ");
            WMAdSourceStatusListener listener = getStatusListener();
            if (listener != null && adStrategy.isSourceStatusEnabled() && !adStrategy.isSourceStatusNotified()) {
                adStrategy.setSourceStatusNotified(true);
                AdInfo adInfo = new AdInfo(adStrategy);
                adInfo.fillData(request);
                listener.onAdSourceLoadSuccess(adInfo);
            }
            AdReporter.report("ready", request, adStrategy, strategyGroup, new AdReporter.ExtraCallback() {
                @Override
                public void onAddExtra(Object event) {
                    if (event instanceof PointEntityWind) {
                        PointEntityWind entity = (PointEntityWind) event;
                        entity.setLoad_id(adStrategy.getLoadId());
                        if (adAdapter instanceof WMCustomNativeAdapter) {
                            List<WMNativeAdData> adDataList = ((WMCustomNativeAdapter) adAdapter).getNativeAdDataList();
                            if (adDataList != null) {
                                entity.setAd_cnt(String.valueOf(adDataList.size()));
                            }
                        }
                        entity.setExecution_scene(isForeground ? "0" : "1");
                        if (strategyConfig != null) {
                            entity.setLoad_model(String.valueOf(strategyConfig.loadModel));
                            entity.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                        }
                        fillRequestId(adAdapter, entity);
                    }
                }
            });
            // The event reporter gets type 0 here and type 1 in adapterDidStartPlayingAd.
            AdEventReporter.getInstance().report(0, request.getPlacementId(), adStrategy, getRequestId(adAdapter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void adapterDidLoadAdSuccessAd(WMAdBaseAdapter adAdapter, AdStrategy adStrategy) {
        WMLogUtil.i("adapterDidLoadNativeAdSuccessAd() called with: strategy = [" + adStrategy.getName() + "] " + isForeground);
        if (!isForeground) {
            if (preloadListener != null) {
                preloadListener.onLoadSuccess(adStrategy, adAdapter);
            }
            return;
        }
        if (strategyList != null && !strategyList.contains(adStrategy)) {
            WMLogUtil.i(WMLogUtil.TAG, "adapterDidLoadAdSuccessAd but is not current stage");
            return;
        }

        List<WMNativeAdData> tNativeAdDataList = null;
        // Ads are only taken from a WMCustomNativeAdapter; for any other adapter the stored list
        // is null, which onLoadSuccess treats as a failure.
        if (adAdapter instanceof WMCustomNativeAdapter) {
            WMCustomNativeAdapter nativeCustomAdapter = (WMCustomNativeAdapter) adAdapter;
            tNativeAdDataList = nativeCustomAdapter.getNativeAdDataList();
        }
        handler.removeMessages(2000, adStrategy);
        adStrategy.setLoadSuccess(true);
        // A backup or preload still pending only has its flag cleared and stops here, with its ads
        // not yet stored; the overall timeout path clears the preload flag itself before calling
        // back in, so that delivery goes through.
        if (adStrategy.isBackupStarted()) {
            if (adStrategy.isBackupPending()) {
                adStrategy.setBackupPending(false);
                return;
            }
        } else if (adStrategy.isPreloadStarted()) {
            if (preloadListener != null) {
                preloadListener.onLoadFinish(adStrategy);
            }
            if (adStrategy.isPreloadPending()) {
                adStrategy.setPreloadPending(false);
                return;
            }
        }
        if (adAdapter != null) {
            adStrategy.setAdapterReadyTime(adAdapter.getAdapterReadyTime());
        }
        if (nativeAdsByStrategy != null) {
            nativeAdsByStrategy.put(adStrategy.getStrategyKey(), tNativeAdDataList);
        }
        if (this.canReadyToOutOnSuccess(strategyGroup, adStrategy)) {
            onLoadSuccess(adAdapter, adStrategy, tNativeAdDataList);
        }

    }

    /**
     * Returns the ads to show. When the cached list is empty, it walks strategyList in order and
     * takes only the first strategy with stored ads, stamping each ad with that strategy's expiry
     * time and with the current time as ready time. Example: list [A, B] with ads stored only for
     * B returns B's ads. Later calls reuse the cached list, refreshing expiry from currentStrategy
     * and setting the ready time only where none is set. Returns null when nothing is stored or on
     * any exception.
     */
    public List<WMNativeAdData> collectNativeAds() {
        try {
            if (nativeAdDataList == null || nativeAdDataList.isEmpty()) {
                if (strategyList != null && !strategyList.isEmpty()) {
                    nativeAdDataList = new ArrayList<>();
                    for (int i = 0; i < strategyList.size(); i++) {
                        AdStrategy adStrategy1 = strategyList.get(i);
                        if (adStrategy1 != null) {
                            if (nativeAdsByStrategy != null && nativeAdsByStrategy.containsKey(adStrategy1.getStrategyKey())) {
                                List<WMNativeAdData> tAd = nativeAdsByStrategy.get(adStrategy1.getStrategyKey());
                                if (tAd != null) {
                                    for (int j = 0; j < tAd.size(); j++) {
                                        WMNativeAdData nativeAdData = tAd.get(j);
                                        nativeAdData.setExpired_time(adStrategy1.getExpiredTime());
                                        nativeAdData.setReadyTime(System.currentTimeMillis());
                                        nativeAdDataList.add(nativeAdData);
                                    }
                                    return nativeAdDataList;
                                }
                            }
                        }
                    }
                }
                return null;
            }
            int index = nativeAdDataList.size();
            try {
                for (int k = 0; k < index; k++) {
                    final WMNativeAdData nativeAdData1 = nativeAdDataList.get(k);
                    if (nativeAdData1 != null) {
                        // currentStrategy is set only by onLoadSuccess; if it is still null, the
                        // exception is caught and the method returns null.
                        nativeAdData1.setExpired_time(currentStrategy.getExpiredTime());
                        if (nativeAdData1.getReadTime() == 0) {
                            nativeAdData1.setReadyTime(System.currentTimeMillis());
                        }
                    }
                }
                return nativeAdDataList;
            } catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void adapterDidLoadBiddingPriceSuccess(WMAdBaseAdapter adAdapter, final AdStrategy adStrategy, String price) {
        if (adStrategy != null) {
            WMLogUtil.i("adapterDidLoadBiddingPriceSuccess() called with: strategy = [" + adStrategy.getName() + "], price = [" + price + "]");
            adStrategy.setBidPrice(price);
            adStrategy.setBiddingEcpm(price);
            if (biddingListener != null) {
                biddingListener.onBiddingPrice(adStrategy, price);
            }
        }
    }

    @Override
    public void adapterDidFailToLoadAd(WMAdBaseAdapter adAdapter, AdStrategy adStrategy, WMAdapterError wmAdapterError) {
        WMLogUtil.e("adapterDidFailToLoadAd() called with: strategy = [" + adStrategy.getName() + "], error = [" + wmAdapterError + "]");
        if (!isForeground) {
            if (adStrategy.isBidding()) {
                if (biddingListener != null) {
                    biddingListener.onBiddingFail(adStrategy, wmAdapterError);
                }
            } else if (adStrategy.isPreloadStarted()) {
                if (preloadListener != null) {
                    preloadListener.onLoadFail(adStrategy, wmAdapterError, "ready");
                }
            }
            WMAdSourceStatusListener listener = getStatusListener();
            // Channel timeouts from message 2000 are kept out of the source-status failure
            // callback, and the notified flag limits it to one call per strategy.
            if (listener != null && adStrategy.isSourceStatusEnabled() && !adStrategy.isSourceStatusNotified() && (wmAdapterError.getErrorCode() != WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode())) {
                adStrategy.setSourceStatusNotified(true);
                AdInfo adInfo = new AdInfo(adStrategy);
                adInfo.fillData(request);
                listener.onAdSourceLoadFailed(adInfo, wmAdapterError);
            }
        } else {
            WMAdSourceStatusListener listener = getStatusListener();
            if (listener != null && adStrategy.isSourceStatusEnabled() && !adStrategy.isSourceStatusNotified() && (wmAdapterError.getErrorCode() != WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode())) {
                adStrategy.setSourceStatusNotified(true);
                AdInfo adInfo = new AdInfo(adStrategy);
                adInfo.fillData(request);
                listener.onAdSourceLoadFailed(adInfo, wmAdapterError);
            }
            // The "ready" error event is sent only the first time a strategy fails, because
            // setLoadFailed below marks it as failed.
            if (!adStrategy.isLoadFailed()) {
                reportPlayEvent(adStrategy, "ready", wmAdapterError.getErrorCode(), wmAdapterError.getExternalErrorCode(), wmAdapterError.getMessage());
            }
            if (strategyList != null && !strategyList.contains(adStrategy)) {
                WMLogUtil.i(WMLogUtil.TAG, "adapterDidFailToLoadAd but is not current stage");
                return;
            }
            handler.removeMessages(2000, adStrategy);
            // Errors are keyed by strategy name and channel placement id, so a repeat failure of
            // the same strategy overwrites its entry instead of adding one; the count of entries
            // is compared with strategyList's size below.
            adapterErrors.put(adStrategy.getName() + "-" + adStrategy.getChannelPlacementId(), wmAdapterError);
            adStrategy.setLoadFailed(true, wmAdapterError);
            if (adStrategy.isBackupStarted()) {
                if (adStrategy.isBackupPending()) {
                    adStrategy.setBackupPending(false);
                    return;
                }
            } else if (adStrategy.isPreloadStarted()) {
                if (preloadListener != null) {
                    preloadListener.onLoadFinish(adStrategy);
                }
                if (adStrategy.isPreloadPending()) {
                    adStrategy.setPreloadPending(false);
                    return;
                }
            }
            // A fallback strategy whose adapter already holds ads is delivered in place of the
            // failed one; fallbackCount allows at most 10 such substitutions per load, so the 11th
            // failure that finds a fallback falls through to the normal path.
            AdStrategy fallbackStrategy = findFallbackStrategy(strategyGroup, adStrategy);
            if (fallbackStrategy != null) {
                WMAdBaseAdapter adapter = getAdapter(fallbackStrategy);
                if (adapter != null && adapter.getNativeAdDataList() != null && adapter.getNativeAdDataList().size() > 0) {
                    if (fallbackCount < 10) {
                        fallbackCount++;
                        adapterDidLoadAdSuccessAd(adapter, fallbackStrategy);
                        return;
                    }
                }
            }

            if (strategyGroup != null) {
                strategyGroup.onAdapterLoadFailed(adStrategy);
            }
            // Example: with three strategies, the third distinct error makes the sizes equal; if
            // the status is still loading, the timers are cleared and ERROR_AD_NO_FILL is
            // reported, at most once through notifyLoadFail.
            if (adapterErrors.keySet().size() == strategyList.size()) {
                if (adStatus == AdStatus.AdStatusLoading) {
                    reportBidResultFail();
                    // removeMessages with only the code and no object drops every strategy's
                    // channel timeout at once.
                    handler.removeMessages(2000);
                    resetTimeoutState(handler);
                    reportError(WindMillError.ERROR_AD_NO_FILL.copy(), adStrategy, null);
                }
            }
        }
    }

    @Override
    public void adapterDidFailToPlayingAd(WMAdBaseAdapter adAdapter, AdStrategy adStrategy, WMAdapterError wmAdapterError) {
        try {
            WMLogUtil.d(WMLogUtil.TAG, "adapterDidFailToPlayingAd() called with: strategy = [" + adStrategy.getName() + "] " + wmAdapterError.toString());
            WindMillError playError = WindMillError.ERROR_AD_PLAY.copy();
            HashMap errorMap = new HashMap<>();
            errorMap.put(adStrategy.getName(), wmAdapterError);
            playError.setMessage(JSONSerializer.Serialize(errorMap));
            reportPlayEvent(adStrategy, "play", wmAdapterError.getErrorCode(), wmAdapterError.getExternalErrorCode(), wmAdapterError.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void adapterDidShowLangPageAd(WMAdBaseAdapter adAdapter, final AdStrategy adStrategy, final Map<String, String> info) {
        WMLogUtil.i(WMLogUtil.TAG, "adapterDidShowLangPageAd() called with: strategy = [" + adStrategy.getName() + "]");
        String tTempOfferId = null;
        if (info != null) {
            tTempOfferId = info.get("offer_id");
        }
        final String sOfferId = tTempOfferId;
        AdReporter.report("landing_page_show", request, adStrategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object event) {
                if (event instanceof PointEntityWind) {
                    PointEntityWind entity = (PointEntityWind) event;
                    entity.setLoad_id(adStrategy.getLoadId());
                    entity.setOffer_id(sOfferId);
                }
            }
        });
    }

    @Override
    public void adapterDidAdClick(WMAdBaseAdapter adAdapter, final AdStrategy adStrategy, final Map<String, String> info) {
        AdReporter.report("click", request, adStrategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object event) {
                if (event instanceof PointEntityWind) {
                    PointEntityWind entity = (PointEntityWind) event;
                    entity.setLoad_id(adStrategy.getLoadId());
                    if (info != null) {
                        String offer_id = info.get("offer_id");
                        entity.setOffer_id(offer_id);
                    }
                    entity.setCurrency_coefficient(String.valueOf(adStrategy.getCurrencyCoefficient()));
                    Float aFloat = adStrategy.getExchangeRate();
                    if (aFloat != null) {
                        entity.setExchange_rate(String.valueOf(aFloat));
                    }
                    try {
                        JSONObject options = new JSONObject(request.getOptions());
                        entity.getOptions().put("request_options", options.toString());
                    } catch (Throwable ignored) {

                    }
                    entity.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    fillRequestId(adAdapter, entity);
                }
            }
        });
    }

    @Override
    public void adapterDidStartPlayingAd(final WMAdBaseAdapter adAdapter, final AdStrategy strategy, final Map<String, String> info) {
        loadState = 2;
        WMLogUtil.i(getClass().getSimpleName() + "----adapterDidStartPlayingAd() called with: strategy = [" + strategy.getName() + "]");
        String tempOfferId = null;
        if (info != null) {
            tempOfferId = info.get("offer_id");
        }
        final String offerId = tempOfferId;

        // An empty or missing offer id records nothing; because playedOfferIds lasts until
        // destroy, the same offer counts once across all loads of this loader.
        if (!TextUtils.isEmpty(offerId)) {
            if (!playedOfferIds.contains(offerId)) {
                playedOfferIds.add(offerId);
                FreqStrategyManager.getInstance().record(new FreEntity(strategy.getChannelId(), request.getPlacementId(), strategy.getChannelPlacementId()));
            }
        }
        // First play is recognised only when the offer id equals the decimal hash code of the
        // first collected ad, for example offer id "12345" for an ad whose hashCode() is 12345;
        // the strategy's firstPlayed flag makes it fire once per strategy.
        List<WMNativeAdData> nativeAdDataList = collectNativeAds();
        if (nativeAdDataList != null && nativeAdDataList.size() > 0) {
            final WMNativeAdData wmNativeAdData = nativeAdDataList.get(0);
            if (!TextUtils.isEmpty(offerId)) {
                if (offerId.equals(String.valueOf(wmNativeAdData.hashCode()))) {
                    if (!strategy.isFirstPlayed()) {
                        strategy.setFirstPlayed(true);
                        if (listener != null) {
                            listener.onNativeAdFirstPlay();
                        }
                    }
                }
            }
        }
        if (adAdapter != null) {
            strategy.setGroEcpm(adAdapter.getGroEcpm());
        }
        trackEvent("start", strategy, request);
        AdReporter.report("start", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object event) {
                if (event instanceof PointEntityWind) {
                    PointEntityWind entity = (PointEntityWind) event;
                    entity.setLoad_id(strategy.getLoadId());
                    entity.setEcpm(String.valueOf(strategy.getEcpm()));
                    entity.setSub_category(String.valueOf(strategy.getSubCategory()));
                    entity.setOffer_id(offerId);
                    entity.setCurrency_coefficient(String.valueOf(strategy.getCurrencyCoefficient()));
                    Float aFloat = strategy.getExchangeRate();
                    if (aFloat != null) {
                        entity.setExchange_rate(String.valueOf(aFloat));
                    }
                    try {
                        JSONObject options = new JSONObject(request.getOptions());
                        entity.getOptions().put("request_options", options.toString());
                    } catch (Throwable ignored) {

                    }
                    if (strategyConfig != null) {
                        entity.setLoad_model(String.valueOf(strategyConfig.loadModel));
                        entity.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                    }
                    entity.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    fillRequestId(adAdapter, entity);
                }
            }
        });
        AdEventReporter.getInstance().report(1, request.getPlacementId(), strategy, getRequestId(adAdapter));
    }

    /**
     * Play-end, download-click, skip, reward and close callbacks are accepted but ignored for
     * native ads.
     */
    @Override
    public void adapterDidPlayEndAd(WMAdBaseAdapter adAdapter, AdStrategy adStrategy) {
    }

    @Override
    public void adapterDidAdClickDownload(WMAdBaseAdapter adAdapter, AdStrategy adStrategy) {
    }

    @Override
    public void adapterDidSkipAd(WMAdBaseAdapter adAdapter, AdStrategy adStrategy) {

    }

    @Override
    public void adapterDidRewardAd(WMAdBaseAdapter adAdapter, AdStrategy adStrategy, boolean reward) {

    }

    @Override
    public void adapterDidCloseAd(WMAdBaseAdapter adAdapter, AdStrategy adStrategy) {

    }

    /**
     * 广告加载失败
     */
    private void notifyLoadFail(final WindMillError error) {
        // Delivers a load failure at most once per load through isLoadFinished. In auto-load mode
        // only autoLoadListener hears of it, and with no handler outside auto-load mode nothing is
        // delivered. Otherwise the caller's listener is called on the main thread after loadState
        // is set back to 0, and this is skipped if destroy has already cleared the listener.
        try {
            if (!isLoadFinished) {
                isLoadFinished = true;
                if (handler == null || isReported) {
                    if (isReported) {
                        if (autoLoadListener != null) {
                            autoLoadListener.onAutoAdLoadFail(error, placementId);
                        }
                    }

                } else {
                    // For the loading and interval filter errors the flag is cleared again, so a
                    // later outcome can still be reported, and the overall timeouts are left
                    // running; any other error clears them.
                    if ((error != null && (error.getErrorCode() == WindMillError.ERROR_AD_LOAD_FAIL_LOADING.getErrorCode())) || (error != null && (error.getErrorCode() == WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL.getErrorCode()))) {
                        isLoadFinished = false;
                    } else {
                        resetTimeoutState(handler);
                    }
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                setLoadState(NativeAdLoader.this, 0);
                                listener.onVideoAdLoadFail(error, placementId);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Logs the error against the controller's waterfall, the load id and the timeout stage, then
     * fails the load through notifyLoadFail, so the once-per-load rule applies.
     */
    private void reportError(WindMillError error, AdStrategy adStrategy, String timeoutStage) {
        try {
            String sessionId = (strategyGroup != null) ? strategyGroup.getSessionId() : null;
            logCallbackError(adStrategy, strategyGroup != null ? strategyGroup.getWaterfall() : null, loadId, request, error, timeoutStage);
            notifyLoadFail(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends an "error" event whose stage is reportType, which is "ready" for load failures and
     * "play" for play failures; the load id falls back to the loader's own when no strategy is
     * given.
     */
    private void reportPlayEvent(final AdStrategy adStrategy, final String reportType, int errorCode, String externalErrorCode, String message) {
        WMLogUtil.i("-------show " + reportType);
        AdReporter.reportError("error", reportType, request, adStrategy, strategyGroup, errorCode, externalErrorCode, message, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object event) {
                if (event instanceof PointEntityWind) {
                    PointEntityWind entity = (PointEntityWind) event;
                    entity.setExecution_scene(isForeground ? "0" : "1");
                    entity.setLoad_id(adStrategy != null ? adStrategy.getLoadId() : loadId);
                }
            }
        });
    }

    /**
     * Replays the controller's last strategies. Without a controller there is nothing to replay,
     * so an error point is committed and the load fails with ERROR_AD_REQUEST.
     */
    public void resetLoadState() {
        if (strategyGroup != null) {
            strategyGroup.useLastStrategy();
        } else {
            {
                PointEntityWMError pointEntityWMError = PointEntityWMError.WindError("error", "load", WindMillError.ERROR_AD_REQUEST.getErrorCode(), "useLastStrategy and mStrategyManager is null");
                pointEntityWMError.setAdtype(String.valueOf(5));
                pointEntityWMError.commit();
            }
            WindMillError requestError = WindMillError.ERROR_AD_REQUEST.copy();
            requestError.setMessage("useLastStrategy and mStrategyManager is null");
            notifyLoadFail(requestError);
        }
    }

    /**
     * Reuses the shared executor while the weak reference still holds it and it is not shut down;
     * otherwise it creates a new "tobid_native" pool and stores it for all loaders. Exceptions are
     * swallowed, so a failed submit drops that step without any callback.
     */
    private void submitAdapterTask(final int action, AdStrategy adStrategy) {
        try {
            ExecutorService executor = executorRef != null ? executorRef.get() : null;
            if (executor == null || executor.isShutdown()) {
                executor = createThreadPool("tobid_native");
                executorRef = new WeakReference<ExecutorService>(executor);
            }
            submitLoadTask(executor, action, adStrategy, request);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public List<AdInfo> getAdInfoList() {
        try {
            if (nativeAdsByStrategy != null) {
                if (nativeAdsByStrategy.size() > 0) {
                    List<AdInfo> adInfoList = new ArrayList<>();
                    Iterator<Map.Entry<String, List<WMNativeAdData>>> iterator = nativeAdsByStrategy.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, List<WMNativeAdData>> next = iterator.next();
                        String s = next.getKey();
                        if (strategyList != null && strategyList.size() > 0) {
                            for (int i = 0; i < strategyList.size(); i++) {
                                AdStrategy adStrategy = strategyList.get(i);
                                if (!TextUtils.isEmpty(adStrategy.getStrategyKey()) && adStrategy.getStrategyKey().equals(s)) {
                                    AdInfo adInfo = new AdInfo(adStrategy);
                                    adInfo.fillData(request);
                                    adInfoList.add(adInfo);
                                }
                            }
                        }
                    }
                    return adInfoList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callbacks for normal, non-auto loads. Load success and failure are posted to the main
     * thread, and onNativeAdFirstPlay runs on whichever thread calls adapterDidStartPlayingAd.
     */
    public static interface NativeAdListener2 {
        void onVideoAdLoadSuccess(List<WMNativeAdData> nativeADDataList, String placementId);

        void onVideoAdLoadFail(WindMillError error, String placementId);

        void onNativeAdFirstPlay();
    }
}
