/*
 * Loads one banner placement and reports what happens to it. A request first passes
 * checkLoadFilters. A StrategyController then supplies the list of ad sources, and each source is
 * loaded through a channel adapter, which reports success, failure, bid prices and display events
 * back through the WMAdConnector methods. All timers run through a single Handler on the SDK
 * looper: message 1000/1001 runs the overall timeout, 2000 fails one slow source, 1003/1004
 * forward stage changes, and 3000 fires auto refresh. The methods share adStatus, loadId,
 * strategyList, strategyByPlacement and adapterErrors, and these are reset at the start of each
 * load. A successful load arms the refresh timer, and the refresh calls loadAd again with the
 * refresh flag set.
 */
package com.quatatix.vivatb.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quatatix.vivacn.common.ClientMetadata;
import com.quatatix.vivacn.common.models.AdStatus;
import com.quatatix.vivatb.WMAdSourceStatusListener;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdConnector;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.FreEntity;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.strategy.AdEventReporter;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.ConcurrencyConfig;
import com.quatatix.vivatb.strategy.FreqStrategyManager;
import com.quatatix.vivatb.strategy.PreloadController.PreloadListener;
import com.quatatix.vivatb.strategy.StrategyController;
import com.quatatix.vivatb.strategy.StrategyController.BidTokenListener;
import com.quatatix.vivatb.strategy.StrategyController.BiddingPriceListener;
import com.quatatix.vivatb.strategy.StrategyController.StrategyCallback;
import com.quatatix.vivatb.utils.AdapterPool;
import com.quatatix.vivatb.utils.AdapterRegistry;
import com.quatatix.vivatb.utils.AdReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * Fields such as request, adStatus, strategyList, strategyGroup and isForeground are not declared
 * here, so they come from BaseAdController. Adapters report back through the WMAdConnector methods
 * below.
 */
public class BannerAdController extends BaseAdController implements WMAdConnector {
    private String logTag = "----WMBannerAdController";
    private final int refreshDelay = 3000;
    /**
     * Set by adapterLoadBiddingPrice and cleared in onStrategyFailed. It receives bid prices, and
     * bidding failures that happen while isForeground is false.
     */
    private BiddingPriceListener biddingCallback;
    /**
     * Set by adapterPreloadAd and reset to null at the start of every internalLoadAd. It receives
     * preload success, failure and completion.
     */
    private PreloadListener preloadCallback;

    private String placementId;
    private Handler handler;  //线程间切换
    private BannerListener adListener;
    /**
     * Per-source load timeout in milliseconds. notifyWinResult uses it when a strategy's own
     * getLoadTimeout() is 0.
     */
    private long defaultTimeout = 15000L;
    /**
     * A fresh UUID per internalLoadAd. It is stamped on the request and on every strategy it
     * starts, so reports from one load round can be grouped.
     */
    private String loadId = "";
    /**
     * Set when the refresh timer fires while the RefreshChecker refuses. onVisibleChange consumes
     * it to run the skipped refresh once the banner is visible.
     */
    private boolean pendingRefresh = false;
    /**
     * -1 means auto refresh is off. A positive value is the delay in milliseconds passed to
     * sendEmptyMessageDelayed for message 3000. It is only changed by onStrategySuccess through
     * setRefreshInterval.
     */
    private long refreshInterval = -1;
    private RefreshChecker refreshChecker;

    /**
     * Stores the callbacks and request, and creates empty strategy collections so later clear()
     * and put() calls never meet null. If building the Handler throws, handler stays null;
     * handleLoadError then delivers nothing, and other handler calls are made without a null
     * check.
     */
    public BannerAdController(Activity activity, WindMillAdRequest windAdRequest, BannerListener adListener, RefreshChecker refreshChecker) {
        super();
        setActivity(activity);
        this.adListener = adListener;
        this.refreshChecker = refreshChecker;
        this.request = windAdRequest;
        this.placementId = request.getPlacementId();
        this.strategyList = new ArrayList<>();
        this.strategyByPlacement = new HashMap<>();
        this.adapterErrors = new HashMap<>();
        try {
            handler = new Handler(WindMillAd.sharedAds().getTobidHandlerLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Overall timeout handling. The stage is copied into a local first so the
                    // final error report carries the stage that was active when the timeout fired.
                    if (msg.what == 1000 || msg.what == 1001) {
                        WMLogUtil.e("----loadAd---动态总超时---超时阶段：" + timeoutStage + "  thread:：" + Thread.currentThread() + " loadId：" + getLoadId(BannerAdController.this));
                        String timeoutStage = BannerAdController.this.timeoutStage;
                        resetTimeoutState(getHandler(BannerAdController.this));
                        // A late timeout after the load already became ready or failed is ignored,
                        // because only AdStatusLoading means the app is still waiting for a
                        // result.
                        if (adStatus != AdStatus.AdStatusLoading)
                            return;
                        WMLogUtil.e("------------loadAd-----总超时------------" + getLoadId(BannerAdController.this));
                        setStrategyGroup(strategyGroup);
                        // selectTimeoutReuse may name a strategy whose result can still be
                        // delivered. Each branch below delivers it only if it has really loaded,
                        // then returns so no timeout error is reported.
                        AdStrategy strategy = selectTimeoutReuse();
                        if (strategy != null) {
                            strategy.setTimeoutReuse(1);
                            // For reuse type 1 with load type 1, buildBidInfo is run again; it
                            // returns true only when a bidding adapter had already loaded and its
                            // success was delivered. Load type 0 instead reuses a preload that
                            // finished successfully.
                            if (strategy.getReuseType() == 1) {
                                if (strategy.getReuseLoadType() == 1) {
                                    if (buildBidInfo(strategy)) {
                                        return;
                                    }
                                } else if (strategy.getReuseLoadType() == 0) {
                                    if (strategy.isPreloadSuccess()) {
                                        adapterDidLoadAdSuccessAd(getAdapter(strategy), strategy);
                                        return;
                                    }
                                }
                            } else if (strategy.isPreCache()) {
                                if (strategy.isPreloadSuccess()) {
                                    // The holding flag must be cleared first, otherwise
                                    // adapterDidLoadAdSuccessAd would only clear it and return
                                    // without delivering the ad.
                                    strategy.setPreloadHolding(false);
                                    adapterDidLoadAdSuccessAd(getAdapter(strategy), strategy);
                                    return;
                                }
                            } else {
                                WMAdBaseAdapter adapter = getAdapter(strategy);
                                if (adapter != null) {
                                    // For a plain strategy, the adapter's own loaded state is
                                    // checked. The result goes straight to onAdapterReady,
                                    // skipping the isWhenSuccessCanReadyToOut check used on the
                                    // normal success path.
                                    boolean readyReuse = adapter.isLoadSuccess();
                                    if (readyReuse) {
                                        onAdapterReady(adapter, strategy);
                                        return;
                                    }
                                }
                            }
                        }
                        // No reusable result was found, so the strategy group is stopped, losses
                        // are reported for every strategy, and the load fails with
                        // ERROR_LOAD_AD_TIME_OUT.
                        StrategyController strategyController = strategyGroup;
                        if (strategyController != null) {
                            strategyController.finishLoad();
                        }
                        notifyTimeoutLoss(request, strategyList, getLoadId(BannerAdController.this));
                        // reportBidResultFail sets adStatus to AdStatusNone, so any adapter
                        // success arriving after this is dropped by onAdapterReady's status check.
                        reportBidResultFail();
                        reportLoadErrorFor(BannerAdController.this, WindMillError.ERROR_LOAD_AD_TIME_OUT, null, timeoutStage);
                    } else if (msg.what == 1003) {
                        // Stage start and end messages carry the stage number in arg1 and are
                        // handed to the base class on this handler's thread.
                        startFirstTimeout(getHandler(BannerAdController.this), msg.arg1);
                    } else if (msg.what == 1004) {
                        scheduleSecondTimeout(getHandler(BannerAdController.this), msg.arg1);
                    } else if (msg.what == 2000) {
                        try {
                            Object object = msg.obj;
                            if (object instanceof AdStrategy) {
                                AdStrategy strategy = (AdStrategy) object;
                                WindMillError windMillError = WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT;
                                WMAdapterError adapterError = new WMAdapterError(windMillError.getErrorCode(), windMillError.getMessage());
                                adapterDidFailToLoadAd(null, strategy, adapterError);
                            }
                        } catch (Throwable e) {
                            WMLogUtil.e("loadAd strategy name" + e.getMessage());
                        }
                    } else if (msg.what == 3000) {
                        WMLogUtil.d("------------mRefreshTask------------" + System.currentTimeMillis());
                        // Refresh timer tick. When the checker allows it, resetLoadState reloads
                        // and re-arms the timer. Otherwise no new 3000 is sent, so refresh stays
                        // paused until onVisibleChange sees pendingRefresh.
                        if (getRefreshChecker(BannerAdController.this) != null && getRefreshChecker(BannerAdController.this).isCanRefresh()) {
                            resetLoadState();
                        } else {
                            setPendingRefresh(BannerAdController.this, true);
                        }
                    }
                }
            };
        } catch (Exception e) {

        }
    }

    @Override
    public boolean shouldInterceptLoad() {
        if (refreshInterval > 0) {
            return true;
        }
        return false;
    }

    /**
     * Starts a new round: status becomes Loading and the previous round's errors, strategy list
     * and ready strategies are cleared before the load begins.
     */
    public void resetAndLoad(WindMillAdRequest windAdRequest) {
        this.request = windAdRequest;
        this.placementId = windAdRequest.getPlacementId();
        adStatus = AdStatus.AdStatusLoading;
        ClientMetadata.setUserId(windAdRequest.getUserId());
        // Must be cleared each round, because adapterDidFailToLoadAd reports no fill when the
        // number of recorded errors equals strategyList's size.
        adapterErrors.clear();
        strategyList.clear();
        strategyByPlacement.clear();

        internalLoadAd(windAdRequest);
    }

    /**
     * Each round gets a new loadId. isForeground stays false until the strategy callback reports
     * success, so adapter results in that window go to the preload and bidding listeners instead
     * of the app.
     */
    private void internalLoadAd(WindMillAdRequest adRequest) {
        loadId = UUID.randomUUID().toString();
        request = adRequest;
        request.setLoadId(loadId);
        isForeground = false;
        preloadCallback = null;
        callbackReady = false;
        WMLogUtil.i("internalLoadAd loadStrategies loadId " + loadId);

        // The StrategyController and its callback are built only on the first call and reused by
        // later loads and refreshes, so the callback reads the current request from the field;
        // the adRequest it captured is the one from that first call.
        if (strategyGroup == null) {
            strategyGroup = new StrategyController(this, new StrategyCallback() {
                @Override
                public void onStrategySuccess(List<AdStrategy> strategies, ConcurrencyConfig concurrencyConfig) {
                    WMLogUtil.i(getLogTag(BannerAdController.this) + "----onStrategySuccess--");
                    // From here on, adapter callbacks are treated as foreground results and
                    // counted against strategyList.
                    isForeground = true;
                    strategyList = strategies;
                    strategyConfig = concurrencyConfig;
                    int refresh = concurrencyConfig.refreshTime;
                    //关闭刷新开关
                    if (refresh < 0) {
                        setRefreshInterval(BannerAdController.this, -1);
                        getHandler(BannerAdController.this).removeMessages(3000);
                        return;
                    }
                    // Example: unit 0 with refresh 30 passes (30 > 5), so the interval becomes 30000;
                    // unit 1 with refresh 3000 fails (not > 5000), so the interval falls back to
                    // 5000. Seconds are converted, and the stored value is used as a millisecond delay.
                    if ((concurrencyConfig.refreshUnit == 0 && refresh > 5) || (concurrencyConfig.refreshUnit == 1 && refresh > 5000)) { // 刷新时间间隔至少间隔5s
                        long interval = concurrencyConfig.refreshUnit == 0 ? refresh * 1000L : refresh;
                        // The timer is restarted here only when an interval was already set and
                        // now differs. The first arming happens in onAdapterReady after a
                        // successful load.
                        if (getRefreshInterval(BannerAdController.this) != -1 && getRefreshInterval(BannerAdController.this) != interval) { //配置发生变化，重置定时器
                            getHandler(BannerAdController.this).removeMessages(3000);
                            getHandler(BannerAdController.this).sendEmptyMessageDelayed(3000, interval);
                        }
                        setRefreshInterval(BannerAdController.this, interval);
                    } else { // 默认5s刷新一次
                        setRefreshInterval(BannerAdController.this, 5000);
                    }
                }

                @Override
                public void adapterLoadPassFilterBackup(AdStrategy adStrategy) {
                    WMLogUtil.i(getLogTag(BannerAdController.this) + "-----adapterLoadPassFilterBackup--" + adStrategy.getName());
                    if (adStrategy.isBackupPreload() || adStrategy.isPreCache()) { //预缓存
                        checkLoadStatusFor(BannerAdController.this, adStrategy);
                    } else {
                        if (isInitNeeded(adStrategy)) {
                            dispatchStage(BannerAdController.this, 3, adStrategy); //去初始化
                        } else {
                            buildBidInfo(adStrategy);
                        }
                    }
                }

                @Override
                public void adapterLoadPassFilter(AdStrategy adStrategy) {
                    WMLogUtil.i(getLogTag(BannerAdController.this) + "----adapterLoadPassFilter--" + adStrategy.getName() + adStrategy.isPreCache());
                    if (adStrategy.isPreCache()) { //预缓存
                        checkLoadStatusFor(BannerAdController.this, adStrategy);
                    } else {
                        if (isInitNeeded(adStrategy)) {
                            dispatchStage(BannerAdController.this, 3, adStrategy); //去初始化
                        } else {
                            buildBidInfo(adStrategy);
                        }
                    }
                }

                @Override
                public void adapterLoadNoPassFilter(AdStrategy adStrategy, WindMillError windMillError) {
                    WMLogUtil.i(getLogTag(BannerAdController.this) + "----adapterLoadNoPassFilter--");
                    adapterDidFailToLoadAd(null, adStrategy, new WMAdapterError(windMillError.getErrorCode(), windMillError.getMessage()));
                }

                @Override
                public void adapterPreloadAd(AdStrategy adStrategy, PreloadListener preloadListener) {
                    setPreloadListener(BannerAdController.this, preloadListener);
                    WMLogUtil.i(getLogTag(BannerAdController.this) + "---adapterPreloadAd: " + isInitNeeded(adStrategy) + " " + adStrategy.getName());
                    if (isInitNeeded(adStrategy)) {
                        dispatchStage(BannerAdController.this, 1, adStrategy); //去初始化
                    } else {
                        loadBiddingPrice(adStrategy, false);
                    }
                }

                @Override
                public void adapterLoadBiddingParameter(AdStrategy adStrategy, BidTokenListener bidTokenListener) {
                    WMLogUtil.i(getLogTag(BannerAdController.this) + "----adapterLoadBiddingParameter--");
                    notifyRemainingBidders(adStrategy, bidTokenListener);
                }

                @Override
                public void adapterLoadBiddingPrice(AdStrategy mWMBiddingAdapter, BiddingPriceListener biddingSourceListener) {
                    WMLogUtil.i(getLogTag(BannerAdController.this) + "----adapterLoadBiddingPrice--");
                    setBiddingCallback(BannerAdController.this, biddingSourceListener);
                    if (isInitNeeded(mWMBiddingAdapter)) {
                        dispatchStage(BannerAdController.this, 2, mWMBiddingAdapter); //去初始化
                    } else {
                        loadBiddingPrice(mWMBiddingAdapter, true);
                    }
                }

                @Override
                public void onStrategyFailed(WindMillError windMillError, String loadId, List<AdStrategy> failStrategies) {
                    isForeground = true;
                    if (getBiddingCallback(BannerAdController.this) != null)
                        setBiddingCallback(BannerAdController.this, null);

                    if (callbackReady) {
                        return;
                    }
                    reportBidResultFail();
                    classifyBidStrategies(failStrategies, request);
                    reportLoadErrorFor(BannerAdController.this, windMillError, null, null);
                }
            });
        }

        // The handler is passed along so the strategy controller can post to the same thread that
        // handles timeouts here.
        strategyGroup.loadStrategies(this.request, this, handler);
    }


    /**
     * Public entry point for both first loads and refreshes. isLoadFinished is reset so exactly
     * one onAdLoadError can be sent for this call; only WindFilterKeepGoing actually starts a
     * load.
     */
    public void loadAd(WindMillAdRequest windAdRequest) {
        WMLogUtil.i(logTag + "------loadAd");
        useFirstAsWinner = false;
        FilterResult filterResult = checkLoadFilters(windAdRequest.isRefreshRequest(), windAdRequest);
        isLoadFinished = false;
        windAdRequest.isLoadToOut = false;
        switch (filterResult) {
            case WindFilterKeepGoing:
                WMLogUtil.i(logTag + "------WindFilterKeepGoing");
                resetAndLoad(windAdRequest);
                break;
            case WindFilterInit:
                WMLogUtil.e("WindFilterInit");
                // An empty app id means the SDK was never initialised. Otherwise, initialisation
                // happened but failed.
                if (TextUtils.isEmpty(WindMillAd.mAppId))
                    handleLoadError(WindMillError.ERROR_NOT_INIT);
                else
                    handleLoadError(WindMillError.ERROR_INIT_EXCEPTION);
                break;
            case WindFilterParameter:
                WMLogUtil.e("WindFilterParameter");
                handleLoadError(WindMillError.ERROR_PLACEMENT_ID_IS_EMPTY);
                break;
            case WindFilterGdpr:
                WMLogUtil.e("WindFilterGdpr");
                handleLoadError(WindMillError.ERROR_GDPR_DENIED);
                break;
            case WindFilterLoadingBreak:
                WMLogUtil.e("WindFilterLoadingBreak");
                handleLoadError(WindMillError.ERROR_AD_LOAD_FAIL_LOADING);
                break;
            case WindFilterLoadInterval:
                WMLogUtil.e("WindFilterLoadInterval");
                handleLoadError(WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL);
                break;
            default:
                break;
        }
    }

    /**
     * Delivers an error through postToMain. Refresh requests get onAdAutoRefreshFail and return
     * early without touching isLoadFinished or the timeout. A first load gets at most one
     * onAdLoadError, guarded by isLoadFinished.
     */
    private void handleLoadError(final WindMillError windMillError) {
        if (handler != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (getAdListener(BannerAdController.this) != null) {
                        if (request != null && request.isRefreshRequest()) {
                            getAdListener(BannerAdController.this).onAdAutoRefreshFail(windMillError, getPlacementId(BannerAdController.this));
                            return;
                        }
                        if (!isLoadFinished) {
                            isLoadFinished = true;
                            getAdListener(BannerAdController.this).onAdLoadError(windMillError, getPlacementId(BannerAdController.this));
                        }
                        // The "already loading" and "too soon" errors only reject the new call
                        // while an earlier load keeps running. The timeout is therefore left armed
                        // and isLoadFinished is reset, so the running load can still report its
                        // own result.
                        if (windMillError == null || windMillError.getErrorCode() != WindMillError.ERROR_AD_LOAD_FAIL_LOADING.getErrorCode()) {
                            if (windMillError == null || windMillError.getErrorCode() != WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL.getErrorCode()) {
                                resetTimeoutState(getHandler(BannerAdController.this));
                            } else {
                                isLoadFinished = false;
                            }
                        } else {
                            isLoadFinished = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the error report with the strategy list and timeout stage, then tells the app. Any
     * exception is printed and not passed on.
     */
    private void reportLoadError(WindMillError windMillError, AdStrategy currentStrategy, String timeoutStage) {
        try {
            String strategies = null;
            if (strategyGroup != null) {
                strategies = strategyGroup.getStrategyInfo();
            }
            logCallbackError(currentStrategy, strategyGroup != null ? strategyGroup.getWaterfall() : null, loadId, request, windMillError, timeoutStage);
            handleLoadError(windMillError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdError(AdStrategy strategy, WMAdapterError wmAdapterError) {
        WMLogUtil.i(WMLogUtil.TAG, "------------notifyPreloadTimeOut------------" + strategy.getName());
        adapterDidFailToLoadAd(getAdapter(strategy), strategy, wmAdapterError);
    }

    @Override
    public void onLoadStep(int step, AdStrategy adStrategy) {
        if (step == 1) {
            loadBiddingPrice(adStrategy, false);
        } else if (step == 2) {
            loadBiddingPrice(adStrategy, true);
        } else if (step == 3) {
            buildBidInfo(adStrategy);
        }
    }

    /**
     * Loss tracking and finishLoad run on every call, including duplicates. If a winner was
     * already delivered, a different adapter stored for the same strategy is removed from the pool
     * and destroyed.
     */
    public void onAdapterReady(WMAdBaseAdapter adAdapter, AdStrategy strategy) {

        reportLossTracking(request, strategyList, strategy, loadId);
        if (strategyGroup != null) {
            strategyGroup.finishLoad();
        }
        if (adStatus == AdStatus.AdStatusReady) {
            WMLogUtil.d("has send notify videoAd load success, don't do again");
            WMAdBaseAdapter oldAdapter = getAdapter(strategy);
            if (oldAdapter != null && oldAdapter != adAdapter) {
                WMLogUtil.i("controller destroy ready adAdapter " + oldAdapter.getClass().getSimpleName());
                AdapterPool.getInstance().removeAdapter(oldAdapter);
                oldAdapter.destroy();
            }
            return;
        }
        // Statuses other than Loading, for example AdStatusNone after a timeout or no fill, mean
        // nobody is waiting, so the result is dropped.
        if(adStatus != AdStatus.AdStatusLoading){
            WMLogUtil.d("not do videoAd load ad");
            return;
        }
        // Status is set to Ready before the post, so a second success arriving meanwhile takes the
        // duplicate branch above.
        adStatus = AdStatus.AdStatusReady;
        resetTimeoutState(handler);
        handleAdReady(adAdapter, strategy, strategy.getLoadId(), request);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    createAdInfo(request, strategy);
                    View bannerView = adAdapter.getBannerView();
                    if (bannerView != null) {
                        // The strategy is kept as the view's tag so onVisibleChange can recover it
                        // for show and hide reports.
                        bannerView.setTag(strategy);
                        adAdapter.updateAdStrategy(strategy);

                        // Refresh results go to onAdAutoRefreshed and return early. resetLoadState
                        // already re-armed the timer for refresh rounds.
                        if (request != null && request.isRefreshRequest()) {
                            getAdListener(BannerAdController.this).onAdAutoRefreshed(adInfo, bannerView);
                            return;
                        }
                        getAdListener(BannerAdController.this).onAdLoadSuccess(bannerView, getPlacementId(BannerAdController.this));
                        if (getRefreshChecker(BannerAdController.this) != null) {
                            getRefreshChecker(BannerAdController.this).checkVisibleStart();
                        }
                        // After the first successful load the refresh timer is started. Example:
                        // an interval of 30000 schedules message 3000 thirty seconds later.
                        if (getHandler(BannerAdController.this) != null && getRefreshInterval(BannerAdController.this) > 0) {
                            getHandler(BannerAdController.this).removeMessages(3000);
                            getHandler(BannerAdController.this).sendEmptyMessageDelayed(3000, getRefreshInterval(BannerAdController.this));
                        }
                    } else {
                        // A copy is changed so the shared error constant keeps its own message.
                        // adStatus stays Ready in this case.
                        WindMillError error = WindMillError.ERROR_AD_REQUEST.copy();
                        error.setMessage("adapterDidLoadAdSuccessAd but adapter getBannerView is null");
                        postLoadError(BannerAdController.this, error);
                    }
                }
            }
        });
    }

    @Override
    public void adapterDidFailToLoadAd(final WMAdBaseAdapter adAdapter, final AdStrategy strategy, final WMAdapterError wmAdapterError) {
        WMLogUtil.e("adapterDidFailToLoadAd() called with: strategy = [" + strategy.getName() + "], error = [" + wmAdapterError + "]");
        if (!isForeground) { //预缓存
            if (strategy.isBidding()) {
                if (biddingCallback != null) {
                    biddingCallback.onBiddingFailed(strategy, wmAdapterError);
                }
            } else {
                if (strategy.isPreCache() && preloadCallback != null) {
                    preloadCallback.onPreloadFailed(strategy, wmAdapterError, "ready");
                }
            }
            WMAdSourceStatusListener statusListener = getStatusListener();
            if (statusListener != null && strategy.isSourceStatusEnabled() && !strategy.isLoadResultNotified()) {
                // Channel timeout errors are neither reported to the source-status listener nor
                // mark it as notified, so a later real result for the source can still be reported
                // once.
                if (wmAdapterError.getErrorCode() != WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode()) {
                    strategy.setLoadResultNotified(true);
                    AdInfo adInfo = new AdInfo(strategy);
                    adInfo.fillData(request);
                    statusListener.onAdSourceLoadFailed(adInfo, wmAdapterError);
                }
            }
            return;
        } else {
            WMAdSourceStatusListener statusListener = getStatusListener();
            if (statusListener != null && strategy.isSourceStatusEnabled() && !strategy.isLoadResultNotified()) {    //只需要上报一次有效的load失败
                if (wmAdapterError.getErrorCode() != WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode()) {
                    strategy.setLoadResultNotified(true);
                    AdInfo adInfo = new AdInfo(strategy);
                    adInfo.fillData(request);
                    statusListener.onAdSourceLoadFailed(adInfo, wmAdapterError);
                }
            }
            // Preload failures were already reported at the time; this avoids reporting the same
            // failure twice.
            if (!strategy.isPreloadFailed())
                reportErrorEvent(strategy, "ready", wmAdapterError.getErrorCode(), wmAdapterError.getExternalErrorCode(), wmAdapterError.getMessage());

            // A callback for a strategy from an earlier round is ignored, since it is not in the
            // current strategyList.
            if (strategyList != null && !strategyList.contains(strategy)) {
                WMLogUtil.i(WMLogUtil.TAG, "adapterDidFailToLoadAd but is not current stage");
                return;
            }
            // Cancels this strategy's pending per-source timeout, so it cannot fail the strategy a
            // second time.
            handler.removeMessages(2000, strategy);

            // Keyed by name and unit id, so repeated failures of the same source overwrite each
            // other. Example: three strategies that all fail give 3 keys against a list of 3, and
            // no fill is reported.
            adapterErrors.put(strategy.getName() + "-" + strategy.getUnitId(), wmAdapterError);
            strategy.setLoadFailed(true, wmAdapterError);
            // A held backup or pre-cache failure only releases the hold and stops. No fallback or
            // no-fill decision is made on this call.
            if (strategy.isBackupPreload()) {
                if (strategy.isBackupHolding()) {
                    strategy.setBackupHolding(false);
                    return;
                }
            } else if (strategy.isPreCache()) {
                if (preloadCallback != null) {
                    preloadCallback.onPreloadComplete(strategy);
                }
                if (strategy.isPreloadHolding()) {
                    strategy.setPreloadHolding(false);
                    return;
                }
            }
            // If the strategy group offers a fallback whose result can stand in, that fallback is
            // delivered as a success instead of failing.
            AdStrategy backupStrategy = findFallbackStrategy(strategyGroup, strategy);
            if (backupStrategy != null) {
                adapterDidLoadAdSuccessAd(getAdapter(backupStrategy), backupStrategy);
                return;
            } else {
                if (strategyGroup != null) {
                    strategyGroup.notifyLoadFailed(strategy);
                }
            }

            // Only when every strategy has failed and the load is still pending does the app
            // receive ERROR_AD_NO_FILL, with all timers cleared first.
            if (adapterErrors.keySet().size() == strategyList.size()) { // 全部获取失败
                if (adStatus == AdStatus.AdStatusLoading) {
                    WindMillError error = WindMillError.ERROR_AD_NO_FILL.copy();
                    reportBidResultFail();
                    handler.removeMessages(2000);
                    resetTimeoutState(handler);
                    reportLoadError(error, strategy, null);
                }
            }
        }
    }

    @Override
    public void adapterDidLoadAdReady(final WMAdBaseAdapter adAdapter, final AdStrategy strategy) {
        try {
            WMLogUtil.i(WMLogUtil.TAG, "adapterDidLoadAdReady() called with: strategy = [" + strategy.getName() + "] ");
            WMAdSourceStatusListener statusListener = getStatusListener();
            if (statusListener != null && strategy.isSourceStatusEnabled() && !strategy.isLoadResultNotified()) {
                strategy.setLoadResultNotified(true);
                AdInfo adInfo = new AdInfo(strategy);
                adInfo.fillData(request);
                statusListener.onAdSourceLoadSuccess(adInfo);
            }
            AdReporter.report("ready", request, strategy, strategyGroup,new AdReporter.ExtraCallback() {
                @Override
                public void onAddExtra(Object extra) {
                    if (extra instanceof PointEntityWind) {
                        PointEntityWind pointEntityWind = (PointEntityWind) extra;
                        pointEntityWind.setLoad_id(strategy.getLoadId());
                        // Execution scene "0" marks a foreground load and "1" a background
                        // preload, matching isForeground at report time.
                        pointEntityWind.setExecution_scene(isForeground ? "0" : "1");
                        ConcurrencyConfig concurrencyConfig = strategyConfig;
                        if (concurrencyConfig != null) {
                            pointEntityWind.setLoad_model(String.valueOf(concurrencyConfig.loadModel));
                            pointEntityWind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                        }
                        fillRequestId(adAdapter, pointEntityWind);
                    }
                }
            });
            AdEventReporter.getInstance().reportEvent(0, request.getPlacementId(), strategy, getRequestId(adAdapter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays the outcome of a load that started during preload, now that the round is in the
     * foreground. A load still running reports later through the adapter callbacks.
     */
    private void checkLoadStatus(AdStrategy strategy) {
        if (strategy.isPreloadSuccess()) { //预缓存
            adapterDidLoadAdSuccessAd(getAdapter(strategy), strategy);
        } else if (strategy.isPreloadFailed()) {
            WMAdapterError mAdapterError = strategy.getPreloadAdapterError();
            // A failed preload with no stored error is given a generic adapter error, so the
            // failure path always has a non-null error.
            if (mAdapterError == null) {
                mAdapterError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "getPreloadAdapterError is null");
            }
            adapterDidFailToLoadAd(getAdapter(strategy), strategy, mAdapterError);
        } else {
            WMLogUtil.i(WMLogUtil.TAG, "------------checkLoadStatus------------isLoading------------" + strategy.getName());
        }

    }

    @Override
    public void adapterDidLoadAdSuccessAd(final WMAdBaseAdapter adAdapter, final AdStrategy strategy) {
        WMLogUtil.i("adapterDidLoadAdSuccessAd() called with: strategy = [" + strategy.getName() + "] " + isForeground);
        if (!isForeground) {
            if (preloadCallback != null) {
                preloadCallback.onPreloadSuccess(strategy, adAdapter);
            }
            return;
        }
        if (strategyList != null && !strategyList.contains(strategy)) {
            WMLogUtil.i(WMLogUtil.TAG, "adapterDidLoadAdSuccessAd but is not current stage");
            return;
        }
        handler.removeMessages(2000, strategy);
        strategy.setLoadSuccess(true);
        // A held backup or pre-cache success is marked as loaded but not delivered. The timeout
        // reuse branch clears the hold first so its call gets through.
        if (strategy.isBackupPreload()) {
            if (strategy.isBackupHolding()) {
                strategy.setBackupHolding(false);
                return;
            }
        } else if (strategy.isPreCache()) {  //预缓存
            if (preloadCallback != null) {
                preloadCallback.onPreloadComplete(strategy);
            }
            if (strategy.isPreloadHolding()) {
                strategy.setPreloadHolding(false);
                return;
            }
        }

        if (adAdapter != null) {
            strategy.setReadyTime(adAdapter.getAdapterReadyTime());
        }

        // Ready strategies are stored by strategy key. hasReadyAd and getAdInfoList read this
        // map, and reportBidResultFail empties it.
        if(strategyByPlacement != null){
            if (strategy.getChannelObject() == null && adAdapter != null) {
                strategy.setChannelObject(adAdapter.getChannelObject());
            }
            strategyByPlacement.put(strategy.getStrategyKey(), strategy);
        }
        // When this check says no, the success stays stored until a later event delivers it, for
        // example the timeout reuse path.
        if (canReadyToOutOnSuccess(strategyGroup, strategy)) {
            onAdapterReady(adAdapter, strategy);
        }
    }

    @Override
    public void adapterDidLoadBiddingPriceSuccess(WMAdBaseAdapter adAdapter, AdStrategy strategy, String price) {
        if (strategy != null) {
            WMLogUtil.i("adapterDidLoadBiddingPriceSuccess() called with: strategy = [" + strategy.getName() + "], price = [" + price + "]");
            strategy.setBiddingPrice(price);
            strategy.setEcpmPrice(price);
            if (biddingCallback != null) {
                biddingCallback.onBiddingPrice(strategy, price);
            }
        }
    }

    @Override
    public void adapterDidStartPlayingAd(WMAdBaseAdapter adAdapter, final AdStrategy strategy, Map<String, String> dictionary) {
        // A show record with channel, placement and unit is added to the frequency manager before
        // the show is reported.
        FreqStrategyManager.getInstance().addShowRecord(new FreEntity(strategy.getChannelId(), request.getPlacementId(), strategy.getUnitId()));
        trackEvent("start", strategy, request);
        AdReporter.report("start", request, strategy, strategyGroup,new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                    pointEntityWind.setLoad_id(strategy.getLoadId());
                    pointEntityWind.setEcpm(String.valueOf(strategy.getEcpm()));
                    pointEntityWind.setSub_category(String.valueOf(strategy.getSubCategory()));
                    pointEntityWind.setCurrency_coefficient(String.valueOf(strategy.getCurrencyCoefficient()));
                    Float f = strategy.getExchangeRate();
                    if (f != null) {
                        pointEntityWind.setExchange_rate(String.valueOf(f));
                    }
                    ConcurrencyConfig concurrencyConfig = strategyConfig;
                    if (concurrencyConfig != null) {
                        pointEntityWind.setLoad_model(String.valueOf(concurrencyConfig.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                    }
                    pointEntityWind.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    fillRequestId(adAdapter, pointEntityWind);
                }
            }
        });
        AdEventReporter.getInstance().reportEvent(1, request.getPlacementId(), strategy, getRequestId(adAdapter));
        // updateAdInfo runs inside the post, so adInfo matches this strategy when onAdShown is
        // called.
        postToMain(new Runnable() {
            @Override
            public void run() {
                updateAdInfo(request, strategy);
                if (adListener != null) {
                    getAdListener(BannerAdController.this).onAdShown(adInfo);
                }
            }
        });
    }

    /**
     * Becoming visible while a refresh is pending runs that refresh, which also re-arms the timer.
     * Show and hide reports use the strategy that onAdapterReady stored as the view's tag.
     */
    public void onVisibleChange(boolean isVisible, final View contentView) {
        WMLogUtil.d(isVisible + "-------------visibleChange------------" + contentView.hashCode() + ":" + contentView.getTag());
        if (isVisible && pendingRefresh) {
            resetLoadState();
        }
        AdStrategy strategy = null;
        try {
            // A tag that is not an AdStrategy throws ClassCastException, which is caught; the
            // report then goes out with a null strategy.
            strategy = (AdStrategy) contentView.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AdStrategy viewStrategy = strategy;
        AdReporter.report(isVisible ? "ad_show" : "ad_hide", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                    // The view's hash code is used as the offer id, so show and hide events of the
                    // same view share a value.
                    pointEntityWind.setOffer_id(String.valueOf(contentView.hashCode()));
                    if (viewStrategy != null) {
                        pointEntityWind.setLoad_id(viewStrategy.getLoadId());
                        pointEntityWind.setEcpm(String.valueOf(viewStrategy.getEcpm()));
                    }
                    ConcurrencyConfig concurrencyConfig = strategyConfig;
                    if (concurrencyConfig != null) {
                        pointEntityWind.setLoad_model(String.valueOf(concurrencyConfig.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                    }
                }
            }
        });
    }

    @Override
    public void adapterDidPlayEndAd(WMAdBaseAdapter adAdapter, AdStrategy strategy) {

    }

    @Override
    public void adapterDidAdClick(WMAdBaseAdapter adAdapter, final AdStrategy strategy, Map<String, String> params) {
        // Adds exchange rate, currency coefficient and active id to the click report before the
        // app's onAdClicked is posted.
        AdReporter.report("click", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                    pointEntityWind.setLoad_id(strategy.getLoadId());
                    pointEntityWind.setCurrency_coefficient(String.valueOf(strategy.getCurrencyCoefficient()));
                    Float f = strategy.getExchangeRate();
                    if (f != null) {
                        pointEntityWind.setExchange_rate(String.valueOf(f));
                    }
                    pointEntityWind.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    fillRequestId(adAdapter, pointEntityWind);
                }
            }
        });
        postToMain(new Runnable() {
            @Override
            public void run() {
                updateAdInfo(request, strategy);
                if (adListener != null) {
                    getAdListener(BannerAdController.this).onAdClicked(adInfo);
                }
            }
        });
    }

    @Override
    public void adapterDidRewardAd(WMAdBaseAdapter adAdapter, AdStrategy strategy, boolean rewarded) {

    }

    @Override
    public void adapterDidSkipAd(WMAdBaseAdapter adAdapter, AdStrategy strategy) {

    }

    @Override
    public void adapterDidCloseAd(WMAdBaseAdapter adAdapter, final AdStrategy strategy) {
        // Reports the close, then posts onAdClosed with refreshed ad info.
        AdReporter.report("close", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                    pointEntityWind.setLoad_id(strategy.getLoadId());
                    pointEntityWind.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    fillRequestId(adAdapter, pointEntityWind);
                }
            }
        });
        postToMain(new Runnable() {
            @Override
            public void run() {
                updateAdInfo(request, strategy);
                if (adListener != null) {
                    getAdListener(BannerAdController.this).onAdClosed(adInfo);
                }
            }
        });
    }

    @Override
    public void adapterDidAdClickDownload(WMAdBaseAdapter adAdapter, AdStrategy strategy) {

    }

    @Override
    public void adapterDidShowLangPageAd(WMAdBaseAdapter adAdapter, AdStrategy strategy, Map params) {

    }

    @Override
    public void adapterDidFailToPlayingAd(WMAdBaseAdapter adAdapter, AdStrategy strategy, WMAdapterError error) {

    }

    /**
     * Builds one AdInfo per strategy that loaded in this round. Returns null, not an empty list,
     * when none are ready or an exception occurs.
     */
    @Override
    public List<AdInfo> getAdInfoList() {
        try {
            if (strategyByPlacement != null && strategyByPlacement.size() > 0) {
                List<AdInfo> list = new ArrayList<>();
                for (Map.Entry<String, AdStrategy> entry : strategyByPlacement.entrySet()) {
                    AdStrategy strategy = entry.getValue();
                    AdInfo adInfo = new AdInfo(strategy);
                    adInfo.fillData(request);
                    list.add(adInfo);
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Marks the round as failed: status becomes AdStatusNone, ready strategies are dropped and
     * every strategy is reset. After this, hasReadyAd is false and late successes are ignored.
     */
    public void reportBidResultFail() {
        adStatus = AdStatus.AdStatusNone;
        strategyByPlacement.clear();
        if (strategyList != null) {
            for (AdStrategy adStrategy : strategyList) {
                adStrategy.reset();
            }
        }
    }

    /**
     * Walks strategyList in order and returns true for the first loaded, unused strategy whose
     * adapter is ready. As a side effect it sets useFirstAsWinner; any exception yields false.
     */
    public boolean hasReadyAd() {
        try {
            if (adStatus != AdStatus.AdStatusReady) {
                return false;
            }
            for (AdStrategy strategy : strategyList) {
                if (strategyByPlacement.containsValue(strategy) && !strategy.isUsed()) {
                    WMAdBaseAdapter mAdaInner = getAdapter(strategy);
                    if (mAdaInner != null) {
                        boolean isReady = mAdaInner.isReady(strategy);
                        if (isReady) {
                            WMLogUtil.i(WMLogUtil.TAG, "isReady true " + strategy.getName() + " load Id " + loadId);
                            useFirstAsWinner = true;
                            return true;
                        }
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pending handler messages are removed first, so no timeout or refresh fires during or after
     * teardown. adListener is cleared, so posted callbacks that check it do nothing.
     */
    public void destroy(boolean ecodeByGZip) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (strategyList != null) {
            for (AdStrategy strategy : strategyList) {
                WMAdBaseAdapter adAdapter = getAdapter(strategy);
                if (adAdapter != null) {
                    WMLogUtil.i("controller destroy adAdapter " + adAdapter.getClass().getSimpleName());
                    AdapterPool.getInstance().removeAdapter(adAdapter);
                    adAdapter.destroy();
                }
            }
        }
        if (null != strategyGroup) {
            strategyGroup.destroy();
        }
        isLoadFinished = false;
        adListener = null;
        reportDestroy(ecodeByGZip, loadId, request , null);
        destroyAdapters();
    }

    /**
     * Does nothing while refresh is off. It marks the request as a refresh, so the result goes to
     * the auto-refresh callbacks, and re-arms the timer even when loadAd rejects the call.
     */
    public void resetLoadState() {
        if (refreshInterval <= 0)
            return;

        if (request != null) {
            request.setRefreshRequest(true);
            loadAd(request);
        }
        pendingRefresh = false;
        if (handler != null) {
            handler.removeMessages(3000);
            handler.sendEmptyMessageDelayed(3000, refreshInterval);
        }
    }

    /**
     * The executor is static and shared by all controllers. It is held weakly and recreated
     * whenever it was collected or shut down. Any exception is swallowed, and the stage then does
     * not run.
     */
    private void startStage(int steap, AdStrategy strategy) {
        try {
            ExecutorService executor = bannerExecutor != null ? bannerExecutor.get() : null;
            if (executor == null || executor.isShutdown()) {
                executor = createThreadPool("tobid_banner");
                bannerExecutor = new WeakReference<>(executor);
            }
            submitLoadTask(executor, steap, strategy, request);
        } catch (Exception e) {

        }
    }

    /**
     * Starts a normal load for one strategy. It returns true only when a bidding adapter had
     * already loaded and its success was delivered. Every failure goes to adapterDidFailToLoadAd,
     * so it counts toward the no-fill check.
     */
    public boolean buildBidInfo(AdStrategy strategy) {
        try {
            WMLogUtil.i("------------adapterInitAndLoad------------" + strategy.getName());
            String adapterClassName = AdapterRegistry.getAdapterClassName(strategy);

            if (TextUtils.isEmpty(adapterClassName)) {
                WindMillError windMillError = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                adapterDidFailToLoadAd(null, strategy, new WMAdapterError(windMillError.getErrorCode(), windMillError.getMessage()));
                return false;
            }

            WMAdBaseAdapter mAddapter = initializeChannelAdapter(request, strategy, adapterClassName, BannerAdController.this);

            if (mAddapter != null) {
                // An adapter that fails the version check is reported as a failed load and not
                // started.
                WMAdapterError error = checkAdapterVersion(mAddapter, strategy);
                if (error != null) {
                    adapterDidFailToLoadAd(mAddapter, strategy, error);
                    return false;
                }
                request.setLoadId(loadId);
                strategy.setLoadId(loadId);
                reportLoadEvent(strategy);
                reportWinTracking(request, strategy, loadId);
                if (strategy.isBidding()) {
                    if (mAddapter.isLoadSuccess()) {
                        WMLogUtil.i("Load复用已经Load成功的的adapter:" + strategy.getName() + ":" + strategy.getUnitId());
                        adapterDidLoadAdSuccessAd(mAddapter, strategy);
                        return true;
                    } else {
                        // When prepareForBidding returns true, no load is started here and false
                        // is returned.
                        if (prepareForBidding(strategy)) {
                            return false;
                        }
                    }
                }
                // Reached for non-bidding strategies and for bidding strategies that still need
                // loading: it arms the per-source timeout and starts the adapter load.
                notifyWinResult(strategy, mAddapter);
            } else {
                WindMillError windMillError = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                adapterDidFailToLoadAd(null, strategy, new WMAdapterError(windMillError.getErrorCode(), windMillError.getMessage()));
            }
        } catch (Throwable e) {
            adapterDidFailToLoadAd(null, strategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), e.getMessage()));
        }
        return false;
    }

    /**
     * Loads during preload or bidding. Failures go to notifyLoadFailure rather than
     * adapterDidFailToLoadAd, so they are not added to adapterErrors, and no per-source timeout is
     * armed.
     */
    public void loadBiddingPrice(AdStrategy strategy, boolean isBidding) {
        try {
            WMLogUtil.i("-------------adapterLoadBiddingPrice------------" + strategy.getName() + ":" + isBidding);
            String adapterClassName = AdapterRegistry.getAdapterClassName(strategy);
            if (TextUtils.isEmpty(adapterClassName)) {
                WindMillError windMillError = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                notifyLoadFailure(isBidding, strategy, new WMAdapterError(windMillError.getErrorCode(), windMillError.getMessage()));
                return;
            }

            WMAdBaseAdapter adapter = initializeChannelAdapter(request, strategy, adapterClassName, BannerAdController.this);
            if (adapter == null) {
                WindMillError windMillError = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                notifyLoadFailure(isBidding, strategy, new WMAdapterError(windMillError.getErrorCode(), windMillError.getMessage()));
                return;
            }
            reportLoadEvent(strategy);
            request.setLoadId(loadId);
            strategy.setLoadId(loadId);
            strategy.setRequested(true);
            // Recording the key here stops notifyWinResult from sending the bidding-start and
            // load-start events a second time for this strategy.
            initializedKeys.add(strategy.getStrategyKey());
            //加载开始
            WMAdSourceStatusListener statusListener = getStatusListener();
            if (statusListener != null) {
                AdInfo adInfo = new AdInfo(strategy);
                adInfo.fillData(request);
                if (isBidding) {
                    statusListener.onAdSourceBiddingStart(adInfo);
                }
                statusListener.onAdSourceLoadStart(adInfo);
            }
            // For strategies where isBiddingChannel is true, the adapter load is posted through
            // postToMain; for the rest it runs on the calling thread.
            if (isSupportedChannel(strategy)) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadInnerAd(getActivityForScene(strategy.getChannelId()), null, request, strategy, isBidding);
                        BannerAdController.this.notifyLateLoss(strategy, adapter);
                    }
                });
            } else {
                adapter.loadInnerAd(getActivityForScene(strategy.getChannelId()), null, request, strategy, isBidding);
                BannerAdController.this.notifyLateLoss(strategy, adapter);
            }
        } catch (Throwable e) {
            notifyLoadFailure(isBidding, strategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), e.getMessage()));
        }
    }

    /**
     * Asks the adapter for a bid token and forwards the result. A success with null params is
     * turned into a failure with code 1, and failures are also reported to the source-status
     * listener.
     */
    public void notifyRemainingBidders(AdStrategy strategy, final BidTokenListener bidTokenListener) {
        try {
            WMLogUtil.i("------------adapterLoadBidToken------------" + strategy.getName());
            String adapterClassName = AdapterRegistry.getAdapterClassName(strategy);
            if (!TextUtils.isEmpty(adapterClassName)) {
                WMAdBaseAdapter adapter = initializeChannelAdapter(request, strategy, adapterClassName, this);
                if (adapter != null) {
                    request.setLoadId(loadId);
                    strategy.setRequested(true);
                    strategy.setLoadId(loadId);
                    final WMAdSourceStatusListener statusListener = getStatusListener();
                    AdInfo adInfo = new AdInfo(strategy);
                    adInfo.fillData(request);
                    if (statusListener != null) {
                        statusListener.onAdSourceBiddingStart(adInfo);
                    }
                    adapter.loadBidding(adInfo, getActivityForScene(strategy.getChannelId()), request, strategy, new BidTokenListener() {
                        @Override
                        public void onBidTokenSuccess(AdInfo tokenInfo, AdStrategy tokenStrategy, Map<String, String> params) {
                            if (params == null) {
                                if (bidTokenListener != null) {
                                    bidTokenListener.onBidTokenFailed(tokenInfo, tokenStrategy, 1, "adapterLoadBidToken is null");
                                }
                                if (statusListener != null) {
                                    statusListener.onAdSourceBiddingFailed(tokenInfo,
                                            new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                                                    "adapterLoadBidToken is null"));
                                }
                            } else if (bidTokenListener != null) {
                                bidTokenListener.onBidTokenSuccess(tokenInfo, tokenStrategy, params);
                            }
                        }

                        @Override
                        public void onBidTokenFailed(AdInfo tokenInfo, AdStrategy tokenStrategy, int errorCode, String errorMsg) {
                            if (bidTokenListener != null) {
                                bidTokenListener.onBidTokenFailed(tokenInfo, tokenStrategy, errorCode, errorMsg);
                            }
                            if (statusListener != null) {
                                statusListener.onAdSourceBiddingFailed(tokenInfo,
                                        new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                                                "adapterLoadBidToken is null"));
                            }
                        }
                    });
                }
            }
        } catch (Throwable e) {
            WMLogUtil.e(e.getMessage());
        }
    }

    /**
     * Arms the per-source timeout before starting the load. The previous message for the same
     * strategy is removed first, so at most one is pending. Example: getLoadTimeout() of 0 gives
     * 15000 ms.
     */
    private void notifyWinResult(final AdStrategy winStrategy, final WMAdBaseAdapter adapter) {
        handler.removeMessages(2000, winStrategy);
        Message message = Message.obtain(handler, 2000, winStrategy);
        handler.sendMessageDelayed(message, winStrategy.getLoadTimeout() != 0 ? winStrategy.getLoadTimeout() : defaultTimeout);
        winStrategy.setRequested(true);

        WMAdSourceStatusListener statusListener = getStatusListener();
        if (statusListener != null) {
            AdInfo adInfo = new AdInfo(winStrategy);
            adInfo.fillData(request);
            if (winStrategy.isBidding()) {
                // For bidding strategies, the start events are sent only if loadBiddingPrice has
                // not already sent them for this key.
                if (!initializedKeys.contains(winStrategy.getStrategyKey())) {
                    statusListener.onAdSourceBiddingStart(adInfo);
                    statusListener.onAdSourceLoadStart(adInfo);
                }
            } else {
                statusListener.onAdSourceLoadStart(adInfo);
            }
        }
        // The adapter is pooled here; destroy and the duplicate branch of onAdapterReady remove it
        // again.
        AdapterPool.getInstance().addAdapter(adapter);
        postToMain(new Runnable() {
            @Override
            public void run() {
                adapter.loadInnerAd(getActivityForScene(winStrategy.getChannelId()), null, request, winStrategy, false);
            }
        });
    }


    private void reportErrorEvent(AdStrategy strategy, String type, int errorCode, String externErrorCode, String errorMsg) {
        final AdStrategy strategy1 = strategy;
        Object scene = type;
        // The load id comes from the strategy when it has one; otherwise the controller's current
        // loadId is used.
        AdReporter.reportError("error", (String) scene, request, strategy, strategyGroup, errorCode, externErrorCode, errorMsg, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                    pointEntityWind.setExecution_scene(isForeground ? "0" : "1");
                    pointEntityWind.setLoad_id(strategy1 == null || TextUtils.isEmpty(strategy1.getLoadId()) ? getLoadId(BannerAdController.this) : strategy1.getLoadId());
                }
            }
        });
    }

    private void reportLoadEvent(AdStrategy strategy) {
        AdReporter.report("load", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                    pointEntityWind.setLoad_id(getLoadId(BannerAdController.this));
                    pointEntityWind.setIs_out_sdk("1");
                    pointEntityWind.setExecution_scene(isForeground ? "0" : "1");
                    ConcurrencyConfig concurrencyConfig = strategyConfig;
                    if (concurrencyConfig != null) {
                        pointEntityWind.setLoad_model(String.valueOf(concurrencyConfig.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                    }
                    HashMap<String, String> ext = new HashMap<>();
                    // is_minor is "1" when the user is not an adult, and is_unpersonalized is "1"
                    // when personalization is off.
                    ext.put("is_minor", PrivacyConfig.getInstance().isAdult() ? "0" : "1");
                    ext.put("is_unpersonalized", PrivacyConfig.getInstance().isPersonalized() ? "0" : "1");
                    ext.put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    pointEntityWind.setOptions(ext);
                }
            }
        });
    }

    /**
     * Static accessors used by the anonymous handler and callback classes. Each setter returns the
     * value it stored.
     */
    public static long setRefreshInterval(BannerAdController bannerAdController, long interval) {
        bannerAdController.refreshInterval = interval;
        return interval;
    }

    public static BiddingPriceListener setBiddingCallback(BannerAdController bannerAdController, BiddingPriceListener biddingPriceListener) {
        bannerAdController.biddingCallback = biddingPriceListener;
        return biddingPriceListener;
    }

    public static PreloadListener setPreloadListener(BannerAdController baseAdController,
                                                     PreloadListener preloadListener) {
        baseAdController.preloadCallback = preloadListener;
        return preloadListener;
    }

    /**
     * Callbacks to the app, invoked through postToMain. Refresh rounds use onAdAutoRefreshed and
     * onAdAutoRefreshFail instead of the load success and error callbacks.
     */
    public interface BannerListener {

        void onAdAutoRefreshFail(WindMillError error, String placementId);

        void onAdAutoRefreshed(AdInfo adInfo, View v);

        void onAdLoadError(WindMillError error, String placementId);

        void onAdLoadSuccess(View bannerView, String placementId);

        void onAdClosed(AdInfo adInfo);

        void onAdShown(AdInfo adInfo);

        void onAdClicked(AdInfo adInfo);
    }

    /**
     * isCanRefresh is asked each time the refresh timer fires; checkVisibleStart is called after a
     * first, non-refresh load succeeds.
     */
    public interface RefreshChecker {
        boolean isCanRefresh();

        void checkVisibleStart();
    }

    public static BannerListener getAdListener(BannerAdController bannerAdController) {
        return bannerAdController.adListener;
    }

    public static RefreshChecker getRefreshChecker(BannerAdController bannerAdController) {
        return bannerAdController.refreshChecker;
    }

    public static long getRefreshInterval(BannerAdController bannerAdController) {
        return bannerAdController.refreshInterval;
    }

    public static String getPlacementId(BannerAdController bannerAdController) {
        return bannerAdController.placementId;
    }

    public static String getLoadId(BannerAdController bannerAdController) {
        return bannerAdController.loadId;
    }

    public static boolean setPendingRefresh(BannerAdController bannerAdController, boolean z) {
        bannerAdController.pendingRefresh = z;
        return z;
    }

    public static Handler getHandler(BannerAdController bannerAdController) {
        return bannerAdController.handler;
    }

    public static void checkLoadStatusFor(BannerAdController bannerAdController, AdStrategy strategy) {
        bannerAdController.checkLoadStatus(strategy);
    }

    public static void postLoadError(BannerAdController bannerAdController, WindMillError error) {
        bannerAdController.handleLoadError(error);
    }

    public static BiddingPriceListener getBiddingCallback(BannerAdController bannerAdController) {
        return bannerAdController.biddingCallback;
    }

    public static void dispatchStage(BannerAdController bannerAdController, int stage, AdStrategy strategy) {
        bannerAdController.startStage(stage, strategy);
    }

    public static void reportLoadErrorFor(BannerAdController bannerAdController, WindMillError error, AdStrategy strategy, String stage) {
        bannerAdController.reportLoadError(error, strategy, stage);
    }

    public static String getLogTag(BannerAdController bannerAdController) {
        return bannerAdController.logTag;
    }
    /**
     * The flag picks the bidding listener (true) or the preload listener (false). If the chosen
     * listener is null, the failure is dropped.
     */
    private void notifyLoadFailure(boolean b, AdStrategy adStrategy, WMAdapterError error) {
        if (b) {
            if (biddingCallback != null) {
                biddingCallback.onBiddingFailed(adStrategy, error);
            }

        } else {
            if (preloadCallback != null) {
                preloadCallback.onPreloadFailed(adStrategy, error, "ready");
            }
        }
    }

    /**
     * Shared by every controller and held weakly, so startStage may find it collected and build a
     * new pool.
     */
    private static WeakReference<ExecutorService> bannerExecutor;
}
