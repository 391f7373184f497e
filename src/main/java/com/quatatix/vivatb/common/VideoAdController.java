/*
 * Drives one placement's video ad through load, ready, show and close, and relays adapter events
 * to listeners and reporting. loadAd either reuses a ready ad that is still within its time limit,
 * or runs the load filters and startLoad. startLoad gives the load a fresh UUID load id and hands
 * it to a StrategyController. The controller's callbacks send each strategy down a preload,
 * bidding, bid-token or plain load path. Adapters answer through the WMAdConnector callbacks,
 * which fill the ready set and end the load once, through onAdLoadSuccess or reportLoadError. A
 * Handler on the SDK looper carries the timeouts. showReadyAd then plays the first ready adapter.
 */
package com.quatatix.vivatb.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowInsets;

import androidx.base.JsonErrorLogger;

import com.quatatix.vivacn.common.ClientMetadata;
import com.quatatix.vivacn.common.json.JSONSerializer;
import com.quatatix.vivacn.common.models.AdStatus;
import com.quatatix.vivatb.WMAdSourceStatusListener;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdConnector;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.models.AdEventTracker;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.FreEntity;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.reward.WMRewardInfo;
import com.quatatix.vivatb.strategy.AdEventReporter;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.ConcurrencyConfig;
import com.quatatix.vivatb.strategy.FreqStrategyManager;
import com.quatatix.vivatb.strategy.JsonRequest;
import com.quatatix.vivatb.strategy.PreloadController;
import com.quatatix.vivatb.strategy.StrategyChecker;
import com.quatatix.vivatb.strategy.StrategyController;
import com.quatatix.vivatb.strategy.WMSdkConfig;
import com.quatatix.vivatb.utils.AdReporter;
import com.quatatix.vivatb.utils.AdapterPool;
import com.quatatix.vivatb.utils.AdapterRegistry;
import com.quatatix.vivatb.utils.url.ServerUrlBuilder;
import com.quatatix.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the load and show controller and also as the WMAdConnector that adapters and the
 * StrategyController call back into. Fields such as strategyList, strategyByPlacement, adStatus,
 * strategyGroup, isForeground and isReported come from BaseAdController and are shared by every
 * callback below.
 */
public class VideoAdController extends BaseAdController implements WMAdConnector {
    /**
     * 激励视频加载回调
     */
    public interface VideoAdLoadListener {
        /**
         * Called on the main thread. onAdLoadSuccess calls it for a load that is not a refresh
         * (isReported false). loadAd also calls it straight away when an earlier ready ad is still
         * within readyExpired.
         */
        void onVideoAdLoadSuccess(String placementId);

        /**
         * Delivered by notifyLoadFail on the main thread, and only for loads that are not
         * refreshes. Failures of refresh loads go to autoLoadListener instead.
         */
        void onVideoAdLoadFail(WindMillError error, String placementId);
    }

    /**
     * 激励视频播放回调
     */
    public interface VideoAdPlayListener {
        /**
         * isPlayByMute is the strategy flag as it was read before adapterDidStartPlayingAd sets it
         * to true. The first start of a strategy therefore passes false, and every later start
         * passes true.
         */
        void onVideoAdPlayStart(AdInfo adInfo, boolean isPlayByMute);

        void onVideoAdPlayEnd(AdInfo adInfo);

        /**
         * Sent through notifyPlayError. Sources are an adapter play failure, a failure inside
         * getReadyAdapter, and showReadyAd finding a null adapter or strategy.
         */
        void onVideoAdPlayError(WindMillError errorInfo, String placementId);

        void onVideoAdClicked(AdInfo adInfo);

        void onVideoAdClosed(AdInfo adInfo);

        /**
         * Carries a WMRewardInfo built from the reward flag, the current loadId, the transaction
         * id and the request's user id. The strategy's reward extras are attached as custom data
         * when present.
         */
        void onVideoAdReward(AdInfo adInfo, WMRewardInfo rewardInfo);
    }

    /**
     * Taken from the constructor's request and never changed. A later loadAd with a different
     * request replaces this.request, but callbacks still report this id.
     */
    private final String placementId;

    private VideoAdLoadListener loadListener;
    private VideoAdPlayListener playListener;

    /**
     * Per-source load timeout in milliseconds. notifyWinResult uses it when
     * strategy.getLoadTimeout() returns 0.
     */
    private long adTimeoutMillis = 15000;
    /**
     * Runs on the SDK's own looper, not on the main thread. It stays null if creating it throws,
     * because the constructor swallows that exception.
     */
    private Handler timeoutHandler;
    /**
     * Set by the StrategyController's onPreloadAd callback and cleared at the start of each
     * internalLoadAd. While isForeground is false, load successes and failures go here instead of
     * completing the load.
     */
    private PreloadController.PreloadListener preloadListener;
    /**
     * Set by onLoadBiddingPrice and dropped in onStrategyFail. It receives bid prices, and bid
     * failures when the failure comes in while isForeground is false.
     */
    private StrategyController.BiddingPriceListener biddingListener;

    /**
     * Epoch milliseconds at which the load became ready, or 0 when there is none. loadAd reuses
     * the ready ad only while now minus this value is below the configured readyExpired. The value
     * is cleared on reset, on close and on show.
     */
    private long lastReadyTime;

    /**
     * Empty until the first load, then a new UUID for each internalLoadAd. It is stamped on the
     * request and on every strategy that starts loading, and it keys the RewardRecord cache read
     * in adapterDidRewardAd.
     */
    private String loadId = "";

    private String logTag = "WMVideoAdController";
    // 服务端奖励上报是否已处理
    private boolean rewardHandled;

    /**
     * Cleared by loadAd. adapterDidStartPlayingAd adds metrics event 600 only while it is true.
     */
    private boolean hasPlayed = false;

    /**
     * Created in showReadyAd only for strategies whose auto-close mode is 4. It records the
     * channel id and the loadId so adapterDidCloseAd can ignore a close from a session that has
     * been replaced.
     */
    private PlaySession playSession = null;
    /**
     * Copied from the show's extraData keys scene_id and scene_desc. They are attached to the
     * click, close, reward and start reports.
     */
    private String sceneId;
    private String sceneDesc;

    /**
     * Static, so every VideoAdController shares one pool. It is held weakly, and
     * executeOnVideoPool builds a new pool when the old one has been collected or shut down.
     */
    private static WeakReference<ExecutorService> executorRef;

    /**
     * Only stores the listeners and request and builds the timeout handler; no load starts until
     * loadAd is called.
     */
    public VideoAdController(WindMillAdRequest request, VideoAdLoadListener loadListener,
                             VideoAdPlayListener playListener) {
        this.loadListener = loadListener;
        this.playListener = playListener;
        // The strategy list, the ready set keyed by strategy key, and the per-source error map are
        // inherited fields. They must exist before any callback arrives.
        this.strategyList = new ArrayList<>();
        this.strategyByPlacement = new HashMap<>();
        this.adapterErrors = new HashMap<>();

        this.request = request;
        this.placementId = request.getPlacementId();
        lastReadyTime = 0;
        try {
            // Timeout messages are handled on the SDK looper. What 1000 or 1001 means is stated
            // below; 1003 and 1004 reschedule stages, and 2000 is a single source timing out.
            timeoutHandler = new Handler(WindMillAd.sharedAds().getTobidHandlerLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // 1000/1001 为总超时, 2000 为单个广告源加载超时
                    if (msg.what == 1000 || msg.what == 1001) {
                        WMLogUtil.e("----loadAd---动态总超时---超时阶段：" + timeoutStage + "  thread:：" + Thread.currentThread() + " loadId：" + loadId);
                        // Kept in a local so reportLoadError receives the stage that was current
                        // when this message arrived.
                        String stage = timeoutStage;
                        removeTimeoutMessages(timeoutHandler);
                        // A total timeout that arrives after the load became ready or was reset
                        // only clears the timeout messages; nothing is reported.
                        if (adStatus == AdStatus.AdStatusLoading) {
                            // 真正的总超时才上报event回调
                            WMLogUtil.e("-----loadAd--Timeout----" + loadId);
                            setStrategyGroup(strategyGroup);
                            // Before failing the load, a strategy picked by selectTimeoutReuse may
                            // still end it successfully. Every branch that finds usable loaded
                            // data returns early, and anything else falls through to the timeout
                            // failure.
                            AdStrategy reuseStrategy = selectTimeoutReuse();
                            if (reuseStrategy != null) {

                                reuseStrategy.setTimeoutState(1);
                                // Bid type 1 with bid result state 1 runs buildBidInfo again. That
                                // returns true only when it reused an already loaded adapter and
                                // delivered success, so false continues to the failure path.
                                if (reuseStrategy.getBidType() == 1) {
                                    if (reuseStrategy.getBidResultState() == 1) {
                                        if (buildBidInfo(reuseStrategy)) return;
                                    } else if (reuseStrategy.getBidResultState() == 0) {
                                        if (reuseStrategy.isPreloadSuccess()) {
                                            // 广告加载完成但是没有使用过,超时后，复用有效数据
                                            adapterDidLoadAdSuccessAd(getAdapter(reuseStrategy), reuseStrategy);
                                            return;
                                        }
                                    }
                                } else {
                                    // The preload-pending flag is cleared first. If it were still
                                    // set, adapterDidLoadAdSuccessAd would only clear the flag and
                                    // return, and the load would never complete.
                                    if (reuseStrategy.isPreloadType()) {
                                        if (reuseStrategy.isPreloadSuccess()) {
                                            // 广告加载完成但是没有使用过,超时后，复用有效数据
                                            reuseStrategy.setPreloadPending(false);
                                            adapterDidLoadAdSuccessAd(getAdapter(reuseStrategy), reuseStrategy);
                                            return;
                                        }
                                    } else {
                                        // For a plain load whose adapter has already finished
                                        // loading, onAdLoadSuccess is called directly, which skips
                                        // the stage and pending checks in
                                        // adapterDidLoadAdSuccessAd.
                                        WMAdBaseAdapter adapterLast = getAdapter(reuseStrategy);
                                        if (adapterLast != null && adapterLast.isLoadSuccess()) {
                                            // 广告加载完成但是没有使用过,超时后，复用有效数据
                                            onAdLoadSuccess(adapterLast, reuseStrategy);
                                            return;
                                        }
                                    }
                                }
                            }


                            // 总超时结束流程
                            if (strategyGroup != null){
                                // Order of the timeout failure: the strategy group stops,
                                // strategies that timed out are told they lost, the load state is
                                // reset to None, and only then is ERROR_LOAD_AD_TIME_OUT reported
                                // through notifyLoadFail.
                                strategyGroup.finish();
                            }
                            notifyTimeoutLoss(VideoAdController.this.request, strategyList, loadId);
                            resetLoadState();
                            reportLoadError(WindMillError.ERROR_LOAD_AD_TIME_OUT, null, stage);
                        }
                    } else if (msg.what == 1003) {
                        // msg.arg1 is forwarded unchanged to the inherited stage helpers.
                        startFirstTimeout(timeoutHandler, msg.arg1);
                    } else if (msg.what == 1004) {
                        scheduleSecondTimeout(timeoutHandler, msg.arg1);
                    } else if (msg.what == 2000) {
                        try {
                            // msg.obj is the strategy that notifyWinResult attached to the
                            // message. A channel-timeout adapter error, with a null adapter, is
                            // fed into the normal failure path, which does not fire
                            // onAdSourceLoadFailed for this error code.
                            if (msg.obj instanceof AdStrategy) {
                                AdStrategy strategy = (AdStrategy) msg.obj;
                                WindMillError error = WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT;
                                WMAdapterError adapterError = new WMAdapterError(error.getErrorCode(),
                                        error.getMessage());
                                adapterDidFailToLoadAd(null, strategy, adapterError);
                            }
                        } catch (Throwable e) {
                            WMLogUtil.e("loadAd strategy name" + e.getMessage());
                        }
                    }
                }
            };
        } catch (Exception e) {
        }

    }

    // 是否存在可播放的ready广告
    public boolean reportBidResultFail() {
        try {
            if (adStatus != AdStatus.AdStatusReady) {
                return false;
            }
            // Walks strategyList in order, so the first qualifying strategy ends the search.
            for (AdStrategy s : this.strategyList) {
                ConfigHolder mSecondaryCallback = getSecondCallback();
                WindMillError windMillError = StrategyChecker.checkPlayable(s, mSecondaryCallback != null ? mSecondaryCallback.getConfig() : null);
                // 策略检测通过
                if (strategyByPlacement.containsValue(s) && !s.isExpired() && windMillError == null) {
                    WMAdBaseAdapter adapter = getAdapter(s);
                    if (adapter != null && adapter.isReady(s)) {
                        this.useFirstAsWinner = true;
                        return true;
                    }
                }
            }
            // Reached only when the status is Ready but no strategy qualified. The missing ready
            // ad is reported as a "ready"-stage error event.
            reportErrorEvent(null, "ready", WindMillError.ERROR_ALLAD_NOT_READY.getErrorCode(), "", WindMillError.ERROR_AD_PLAY_NETWORK_NOT_READY.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public void adapterDidLoadAdReady(WMAdBaseAdapter adapter, AdStrategy strategy) {
        try {
            WMAdSourceStatusListener sourceStatusListener = this.getStatusListener();
            if (sourceStatusListener != null && strategy.isCallbackEnabled() && !strategy.isStatusNotified()) {
                strategy.setStatusNotified(true);
                AdInfo adInfo = new AdInfo(strategy);
                adInfo.fillData(this.request);
                sourceStatusListener.onAdSourceLoadSuccess(adInfo);
            }
            WMLogUtil.i(WMLogUtil.TAG, "adapterDidLoadAdReady() called with: strategy = [" + strategy.getName() + "] ");
            AdReporter.report("ready", request, strategy, this.strategyGroup, new AdReporter.ExtraCallback() {

                @Override
                public void onAddExtra(Object extra) {
                    if (extra instanceof PointEntityWind) {
                        PointEntityWind pointEntityWind = (PointEntityWind) extra;
                        pointEntityWind.setLoad_id(getLoadId(VideoAdController.this));
                        // execution_scene is "0" once the StrategyController has delivered
                        // strategies (foreground) and "1" before that.
                        pointEntityWind.setExecution_scene(isForeground ? "0" : "1");
                        if (strategyConfig != null) {
                            pointEntityWind.setLoad_model(String.valueOf(strategyConfig.loadModel));
                            pointEntityWind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                        }
                        fillRequestId(adapter, pointEntityWind);
                    }
                }
            });
            AdEventReporter.getInstance().report(0, this.request.getPlacementId(), strategy, getRequestId(adapter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void adapterDidLoadAdSuccessAd(WMAdBaseAdapter adapter, AdStrategy strategy) {
        WMLogUtil.i("---adapterDidLoadAdSuccessAd() called with: strategy = [" + strategy.getName() + "] " + isForeground);
        // isForeground is false from internalLoadAd until onStrategySuccess or onStrategyFail, so
        // early successes only reach the preload listener.
        if (!isForeground) {
            if (preloadListener != null) {
                preloadListener.onPreloadSuccess(strategy, adapter);
            }
            return;
        }
        // A strategy that is not in the current strategyList is ignored, even for the ready set.
        if (this.strategyList != null && !this.strategyList.contains(strategy)) {
            WMLogUtil.i(WMLogUtil.TAG, "adapterDidLoadAdSuccessAd but is not current stage");
            return;
        }
        // Cancels this strategy's per-source timeout. The removal matches the message whose obj is
        // this strategy instance.
        timeoutHandler.removeMessages(2000, strategy);
        strategy.setLoadSucceeded(true);
        WMLogUtil.i(logTag + "---adapterDidLoadAdSuccessAd isParallelType " + strategy.isParallelType() + " " + strategy.isPreloadType());
        // The first success of a pending parallel or preload strategy only clears the flag. The
        // strategy is marked loaded but not promoted until it is handled again, for example
        // through checkLoadStatus.
        if (strategy.isParallelType()) {
            if (strategy.isParallelPending()) {
                strategy.setParallelPending(false);
                return;
            }
        } else if (strategy.isPreloadType()) {
            if (preloadListener != null) {
                preloadListener.onPreloadFinish(strategy);
            }
            if (strategy.isPreloadPending()) {
                strategy.setPreloadPending(false);
                return;
            }
        }
        if (adapter != null) {
            // The adapter's ready time is copied so later expiry checks use it.
            strategy.setAdapterReadyTime(adapter.getAdapterReadyTime());
        }
        if (strategyByPlacement != null) {
            if (strategy.getChannelObject() == null && adapter != null) {
                // The channel object is taken from the adapter only when the strategy has none
                // yet. The boolean is whether the strategy's channel id appears in
                // AdStrategy.objectChannelIds.
                strategy.setChannelObject(adapter.getChannelObject(), AdStrategy.objectChannelIds.contains(strategy.getChannelId()));
            }
            // strategyByPlacement is the ready set used by getReadyAdapter, getAdInfoList and
            // reportBidResultFail. It is keyed by strategy key, so a repeated success overwrites
            // the entry.
            strategyByPlacement.put(strategy.getKey(), strategy);
        }
        // When canReadyToOutOnSuccess refuses, the strategy simply stays in the ready set for the
        // current load.
        if (canReadyToOutOnSuccess(this.strategyGroup, strategy)) {
            onAdLoadSuccess(adapter, strategy);
        }
    }

    @Override
    public void adapterDidLoadBiddingPriceSuccess(WMAdBaseAdapter adapter, AdStrategy strategy, String price) {
        if (strategy != null) {
            WMLogUtil.i("adapterDidLoadBiddingPriceSuccess() called with: strategy = [" + strategy.getName() + "], price = [" + price
                    + "]");
            strategy.setBidPrice(price);
            strategy.setBidEcpm(price);
            if (biddingListener != null) {
                biddingListener.onBiddingPrice(strategy, price);
            }
        }
    }

    /**
     * Failure route used by loadBiddingPrice. With isBidding true it calls the bidding listener;
     * otherwise it calls the preload listener with stage "ready". It never goes through
     * adapterDidFailToLoadAd.
     */
    private void notifyLoadResult(boolean isBidding, AdStrategy strategy, WMAdapterError adapterError) {
        if (isBidding) {
            if (biddingListener != null) {
                biddingListener.onBiddingFail(strategy, adapterError);
            }
        } else {
            if (preloadListener != null) {
                preloadListener.onPreloadFail(strategy, adapterError, "ready");
            }
        }
    }

    // 真正加载成功
    public void onAdLoadSuccess(WMAdBaseAdapter successAdapter, AdStrategy successStrategy) {
        notifyLoseStrategies(request, strategyList, successStrategy, loadId);
        if (strategyGroup != null){
            strategyGroup.finish();
        }
        if (this.adStatus == AdStatus.AdStatusReady) {
            WMLogUtil.d("has send notify videoAd load success, don't do again");
            return;
        }
        if (this.adStatus != AdStatus.AdStatusLoading) {
            WMLogUtil.d("not do videoAd load ad");
            return;
        }

        this.adStatus = AdStatus.AdStatusReady;
        removeTimeoutMessages(timeoutHandler);
        lastReadyTime = System.currentTimeMillis();

        AdEventTracker.addEvent(400, request, successStrategy, ServerUrlBuilder.METRICS_URL);

        handleAdReady(successAdapter, successStrategy, loadId, request);
        WMLogUtil.i(logTag + "--mIsAutoLoad:" + "LoadAdSuccess " + isReported + " " + (autoLoadListener != null));
        // A first load reports to the user's load listener on the main thread. A refresh load
        // (isReported true) calls autoLoadListener on the current thread.
        if (!isReported) {
            postToMain(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (VideoAdController.this.loadListener != null) {
                                VideoAdController.this.loadListener.onVideoAdLoadSuccess(VideoAdController.this.placementId);
                            }
                        }
                    });
        } else if (autoLoadListener != null) {
            autoLoadListener.onAutoAdLoadSuccess(placementId);
        }
    }

    @Override
    public void adapterDidFailToPlayingAd(WMAdBaseAdapter adapter, AdStrategy strategy, WMAdapterError adCustomError) {
        try {
            WindMillError error = WindMillError.ERROR_AD_PLAY.copy();
            HashMap<String, WMAdapterError> errorHashMap = new HashMap<>();
            errorHashMap.put(strategy.getName(), adCustomError);
            error.setMessage(JSONSerializer.Serialize(errorHashMap));
            reportErrorEvent(strategy, "play", adCustomError.getErrorCode(), adCustomError.getExternalErrorCode(), adCustomError.getMessage());
            notifyPlayError(error);
        } catch (Exception e) {
            WindMillError error = WindMillError.ERROR_AD_PLAY.copy();
            error.setMessage(e.getMessage());
            notifyPlayError(error);
            e.printStackTrace();
        }
    }

    /**
     * The listener field is read when the runnable runs, so after destroy clears it the post does
     * nothing.
     */
    private void notifyPlayError(final WindMillError playError) {
        this.postToMain(
                new Runnable() {
                    @Override
                    public void run() {
                        if (VideoAdController.this.playListener != null) {
                            VideoAdController.this.playListener.onVideoAdPlayError(playError, VideoAdController.this.placementId);
                        }
                    }
                });

    }

    @Override
    public void adapterDidAdClick(WMAdBaseAdapter adapter, AdStrategy strategy, Map<String, String> dict) {
        if (this.playSession != null) {
            this.playSession.onClick();
        }
        final WMAdBaseAdapter adAdapter = adapter;
        AdReporter.report("click", this.request, strategy, this.strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;

                    pointEntityWind.setScene_id(getSceneId(VideoAdController.this));
                    pointEntityWind.setScene_desc(getSceneDesc(VideoAdController.this));
                    pointEntityWind.setLoad_id(getLoadId(VideoAdController.this));
                    pointEntityWind.setCurrency_coefficient(String.valueOf(strategy.getCurrencyCoefficient()));
                    Float exchangeRate = strategy.getExchangeRate();
                    if (exchangeRate != null) {
                        pointEntityWind.setExchange_rate(String.valueOf(exchangeRate));
                    }

                    // Any exception while copying the request options is swallowed, so the report
                    // still goes out without request_options.
                    try {
                        JSONObject jsonObject = new JSONObject(request.getOptions());
                        pointEntityWind.getOptions().put("request_options", jsonObject.toString());
                    } catch (Throwable e) {
                    }
                    pointEntityWind.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    fillRequestId(adAdapter, pointEntityWind);
                }
            }
        });
        // Refreshes this.adInfo for the strategy, which is the object handed to onVideoAdClicked.
        updateAdInfo(this.request, strategy);

        if (this.playListener != null) {
            if (this.getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (VideoAdController.this.playListener != null) {
                            VideoAdController.this.playListener.onVideoAdClicked(VideoAdController.this.adInfo);
                        }
                    }
                });
            } else {
                this.playListener.onVideoAdClicked(this.adInfo);
            }
        }
    }

    @Override
    public void adapterDidAdClickDownload(WMAdBaseAdapter adapter, AdStrategy strategy) {
        if (this.playSession != null) {
            this.playSession.onDownloadClick();
        }
    }

    @Override
    public void adapterDidCloseAd(WMAdBaseAdapter adapter, AdStrategy strategy) {
        AdEventTracker.addEvent(1000, this.request, strategy, ServerUrlBuilder.METRICS_URL);

        AdapterPool.getInstance().remove(adapter);
        if (this.playSession != null) {
            // 当前的PlaySession已经被覆盖，不走旧的
            if (this.playSession.isReplaced(adapter.getChannelId(), loadId)) {
                return;
            }
            this.playSession.onClose();
        }
        lastReadyTime = 0;
        final WMAdBaseAdapter adAdapter = adapter;
        AdReporter.report("close", this.request, strategy, this.strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                    pointEntityWind.setLoad_id(getLoadId(VideoAdController.this));
                    pointEntityWind.setScene_id(getSceneId(VideoAdController.this));
                    pointEntityWind.setScene_desc(getSceneDesc(VideoAdController.this));
                    if (strategy.getAutoCloseMode() == 4) {
                        // auto_close is added only for auto-close mode 4. It is "1" when the
                        // session says it closed the ad itself, and "0" otherwise or when there is
                        // no session.
                        pointEntityWind.getOptions().put("auto_close", playSession != null && playSession.isAutoClosed() ? "1" : "0");
                    }
                    pointEntityWind.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    fillRequestId(adAdapter, pointEntityWind);
                }
            }
        });
        postToMain(new Runnable() {
            @Override
            public void run() {
                updateAdInfo(VideoAdController.this.request, strategy);
                if (playListener != null) {
                    playListener.onVideoAdClosed(VideoAdController.this.adInfo);
                }
            }
        });

    }

    @Override
    public void adapterDidStartPlayingAd(WMAdBaseAdapter adapter, AdStrategy strategy, Map<String, String> dict) {
        try {
            String offerId = null;
            if (dict != null) {
                offerId = dict.get("offer_id");
            }
            WMLogUtil.i(logTag + "---StartPlay strategy = " + strategy + (playListener != null) + " " + (this.getActivity() != null));

            // adn频控统计
            FreqStrategyManager.getInstance().record(new FreEntity(strategy.getChannelId(), this.request.getPlacementId(),
                    strategy.getThirdPlacementId()));
            this.trackEvent("start", strategy, this.request);
            if (hasPlayed) {
                AdEventTracker.addEvent(600, this.request, strategy, ServerUrlBuilder.METRICS_URL);
            }
            AdEventTracker.addEvent(700, this.request, strategy, ServerUrlBuilder.METRICS_URL);

            // Returns null unless the request's ad type is 1. It also caches the record under the
            // strategy's load id, which adapterDidRewardAd looks up later.
            RewardRecord record = createRewardRecord(strategy);
            if (strategy.getCheckMask() != 0 && record != null && !TextUtils.isEmpty(record.getShowParams())) {
                this.request.ischeckCheat(loadId);
                reportServerShow(record, strategy, adapter);
            }

            // Once removed, getReadyAdapter, getAdInfoList and reportBidResultFail no longer offer
            // this strategy.
            if (strategyByPlacement.containsKey(strategy.getKey())) {
                strategyByPlacement.remove(strategy.getKey());
            }
            reportAdEvent(adapter, "start", strategy, dict);

            AdEventReporter.getInstance().report(1, this.request.getPlacementId(), strategy, getRequestId(adapter));
            createAdInfo(request, strategy);
            WMLogUtil.i(logTag + "---StartPlay onVideoAdPlayStart 000 ");
            if (playListener != null) {
                // Read before the flag is set, so the listener sees false only on the first start.
                boolean isPlayByMute = strategy.isPlayByMute();
                if (!isPlayByMute) {
                    strategy.setPlayByMute(true);
                }
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WMLogUtil.i(logTag + "---StartPlay onVideoAdPlayStart getActivity ");
                            if (playListener != null) {
                                playListener.onVideoAdPlayStart(adInfo, isPlayByMute);
                            }
                        }
                    });
                } else {
                    WMLogUtil.i(logTag + "---StartPlay onVideoAdPlayStart  ");
                    playListener.onVideoAdPlayStart(adInfo, isPlayByMute);
                }
            }
        } catch (Exception e) {
            WMLogUtil.i(logTag + "---StartPlay e = " + e.getMessage());
        }
    }

    /**
     * Shared report for play events. The load id comes from the strategy rather than the
     * controller, and the report carries scene data, eCPM, sub-category, currency fields, the
     * offer_id from dict, the request options and the concurrency config. active_id is added only
     * for "start".
     */
    private void reportAdEvent(WMAdBaseAdapter adapter, String eventName, AdStrategy strategy, Map<String, String> dict) {
        String offerId = null;
        if (dict != null) {
            offerId = dict.get("offer_id");
        }
        final String finalOfferId = offerId;
        AdReporter.report(eventName, this.request, strategy, this.strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                    pointEntityWind.setLoad_id(strategy.getLoadId());
                    pointEntityWind.setScene_id(getSceneId(VideoAdController.this));
                    pointEntityWind.setScene_desc(getSceneDesc(VideoAdController.this));
                    pointEntityWind.setEcpm(String.valueOf(strategy.getEcpm()));
                    pointEntityWind.setSub_category(String.valueOf(strategy.getSubCategory()));
                    pointEntityWind.setCurrency_coefficient(String.valueOf(strategy.getCurrencyCoefficient()));
                    Float exchangeRate = strategy.getExchangeRate();
                    if (exchangeRate != null) {
                        pointEntityWind.setExchange_rate(String.valueOf(exchangeRate));
                    }
                    pointEntityWind.setOffer_id(finalOfferId);
                    try {
                        JSONObject jsonObject = new JSONObject(request.getOptions());
                        pointEntityWind.getOptions().put("request_options", jsonObject.toString());
                    } catch (Throwable e) {

                    }
                    if (strategyConfig != null) {
                        pointEntityWind.setLoad_model(String.valueOf(strategyConfig.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                    }
                    if ("start".equals(eventName)) {
                        pointEntityWind.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    }
                    fillRequestId(adapter, pointEntityWind);
                }
            }
        });
    }

    @Override
    public List<AdInfo> getAdInfoList() {
        try {
            if (adStatus != AdStatus.AdStatusReady) {
                // 未准备好，调用被忽略
                return null;
            }
            if (strategyByPlacement != null && strategyByPlacement.size() > 0) {
                List<AdInfo> adInfoList = new ArrayList<>();
                for (Map.Entry<String, AdStrategy> entry : strategyByPlacement.entrySet()) {
                    AdStrategy adStrategy = entry.getValue();
                    if (!adStrategy.isExpired()) {
                        AdInfo adInfo = new AdInfo(adStrategy);
                        adInfo.fillData(request);
                        adInfoList.add(adInfo);
                    }
                }
                return adInfoList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void adapterDidRewardAd(final WMAdBaseAdapter adapter, final AdStrategy strategy, boolean isReward) {
        WMLogUtil.d("---adapterDidRewardAd() called with: strategy = [" + strategy.getName() + "], isReward = [" + isReward + "]" + strategy.getRewardExtra());
        String transId = getTransId(adapter);
        if (TextUtils.isEmpty(transId) && strategy.getRewardExtra() != null && strategy.getRewardExtra().containsKey("transId")) {
            transId = (String) strategy.getRewardExtra().get("transId");
        }
        final String finalTransId = transId;
        strategy.setRewarded(isReward);
        AdEventTracker.addEvent(800, this.request, strategy, ServerUrlBuilder.METRICS_URL);

        AdReporter.report("reward", request, strategy, this.strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                    pointEntityWind.setScene_id(getSceneId(VideoAdController.this));
                    pointEntityWind.setScene_desc(getSceneDesc(VideoAdController.this));
                    pointEntityWind.setLoad_id(getLoadId(VideoAdController.this));

                    if (!TextUtils.isEmpty(finalTransId)) {
                        pointEntityWind.setPlatform_trans_id(finalTransId);
                    }
                    if (request != null) {
                        pointEntityWind.getOptions().put("request_options", pointEntityWind.toJsonString(request.getOptions()));
                    }

                    // The reward_action extra is reported only for channels the registry check
                    // flags. It defaults to "0" when rewardExtra has no rewardAction.
                    if (AdapterRegistry.isGdtChannel(strategy.getChannelId()) && strategy.getRewardExtra() != null) {
                        Object rewardAction = strategy.getRewardExtra().get("rewardAction");
                        pointEntityWind.setReward_action(rewardAction != null ? String.valueOf(rewardAction) : "0");
                    }

                    fillRequestId(adapter, pointEntityWind);
                }
            }
        });
        if (!rewardHandled) {
            rewardHandled = true;
            // The lookup uses the controller's loadId, while createRewardRecord stores under the
            // strategy's load id. They match because buildBidInfo and loadBiddingPrice stamp the
            // current loadId on the strategy.
            RewardRecord rewardCache = CacheManager.getInstance().get(loadId);
            if (rewardCache == null) {
                rewardCache = createRewardRecord(strategy);
            }
            this.request.ischeckCheat(loadId);
            // The reward is sent here only when the show report has settled (state 1) or the
            // strategy has no check mask. Otherwise reportServerShow's callbacks set state 1 and,
            // since rewardHandled is already true, send the reward themselves.
            if (rewardCache != null && (rewardCache.getShowReportState() == 1 || strategy.getCheckMask() == 0)) {
                reportServerReward(rewardCache, strategy, adapter);
            }
        }

        updateAdInfo(this.request, strategy);
        if (playListener != null) {
            final WMRewardInfo rewardInfo = new WMRewardInfo(isReward, loadId, transId, request.getUserId());
            if (strategy.getRewardExtra() != null) {
                rewardInfo.setCustomData(strategy.getRewardExtra());
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playListener != null) {
                            playListener.onVideoAdReward(adInfo, rewardInfo);
                        }
                    }
                });
            } else {
                playListener.onVideoAdReward(this.adInfo, rewardInfo);
            }
        }
    }

    @Override
    public void adapterDidPlayEndAd(WMAdBaseAdapter adapter, AdStrategy strategy) {
        try {
            WMLogUtil.i(logTag + "---PlayEnd strategy = " + strategy + (playListener != null) + " " + (this.getActivity() != null));

            updateAdInfo(request, strategy);
            if (playListener != null) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WMLogUtil.i(logTag + "---PlayEnd onVideoAdPlayEnd getActivity ");
                            if (playListener != null) {
                                playListener.onVideoAdPlayEnd(VideoAdController.this.adInfo);
                            }
                        }
                    });
                } else {
                    WMLogUtil.i(logTag + "---PlayEnd onVideoAdPlayEnd ");
                    playListener.onVideoAdPlayEnd(VideoAdController.this.adInfo);
                }
            }
        } catch (Exception e) {
            WMLogUtil.i(logTag + "---PlayEnd  e " + e.getMessage());
        }
    }

    @Override
    public void adapterDidSkipAd(WMAdBaseAdapter adapter, AdStrategy strategy) {

    }

    @Override
    public void adapterDidShowLangPageAd(WMAdBaseAdapter adapter, AdStrategy strategy,
                                         Map dict) {

    }

    @Override
    public boolean shouldSkipAdapter(AdStrategy s) {
        return request.getAdType() == 1 &&
                TextUtils.isEmpty(s.getMask()) && !TextUtils.isEmpty(s.getRewardParams());
    }

    @Override
    public void adapterDidFailToLoadAd(WMAdBaseAdapter adapter, AdStrategy strategy, WMAdapterError adCustomError) {
        WMLogUtil.e("adapterDidFailToLoadAd() called with: strategy = [" + strategy.getName() +
                "], error = [" + adCustomError + "]");
        if (!isForeground) {
            if (strategy.isBidding()) {
                if (biddingListener != null) {
                    biddingListener.onBiddingFail(strategy, adCustomError);
                }
            } else if (strategy.isPreloadType()) {
                if (preloadListener != null) {
                    preloadListener.onPreloadFail(strategy, adCustomError, "ready");
                }
            }

            WMAdSourceStatusListener sourceStatusListener = this.getStatusListener();
            // The status listener hears about a failure once per strategy, and never about the
            // per-source channel timeout posted by the handler.
            if (sourceStatusListener != null && strategy.isCallbackEnabled() && !strategy.isStatusNotified()
                    && adCustomError.getErrorCode() != WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode()) {
                strategy.setStatusNotified(true);
                AdInfo adInfo = new AdInfo(strategy);
                adInfo.fillData(this.request);
                sourceStatusListener.onAdSourceLoadFailed(adInfo, adCustomError);
            }
            return;
        }
        WMAdSourceStatusListener sourceStatusListener = this.getStatusListener();
        if (sourceStatusListener != null && strategy.isCallbackEnabled() && !strategy.isStatusNotified()
                && adCustomError.getErrorCode() != WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode()) {
            strategy.setStatusNotified(true);
            AdInfo adInfo = new AdInfo(strategy);
            adInfo.fillData(this.request);
            sourceStatusListener.onAdSourceLoadFailed(adInfo, adCustomError);
        }
        // Strategies whose preload already failed get no second "ready" error event.
        if (!strategy.isPreloadFailed()) {
            reportErrorEvent(strategy, "ready", adCustomError.getErrorCode(), adCustomError.getExternalErrorCode(), adCustomError.getMessage());
        }

        // Failures from strategies outside the current list are reported above but do not affect
        // this load.
        if (this.strategyList != null && !this.strategyList.contains(strategy)) {
            WMLogUtil.i(WMLogUtil.TAG, "adapterDidFailToLoadAd but is not current stage");
            return;
        }
        timeoutHandler.removeMessages(2000, strategy);
        // Keyed by name plus "-" plus third placement id. Two strategies with the same name and
        // third placement id share one key and count once in the all-failed check below.
        this.adapterErrors.put(strategy.getName() + "-" + strategy.getThirdPlacementId(), adCustomError);
        strategy.setLoadFailed(true, adCustomError);

        if (strategy.isParallelType()) {
            if (strategy.isParallelPending()) {
                strategy.setParallelPending(false);
                return;
            }
        } else if (strategy.isPreloadType()) {
            if (preloadListener != null) {
                preloadListener.onPreloadFinish(strategy);
            }
            if (strategy.isPreloadPending()) {
                strategy.setPreloadPending(false);
                return;
            }
        }
        // A strategy that findFallbackStrategy returns is promoted through the success path
        // instead of continuing toward a failure.
        AdStrategy successAp = this.findFallbackStrategy(this.strategyGroup, strategy);
        if (successAp != null) {
            adapterDidLoadAdSuccessAd(getAdapter(successAp), successAp);
            return;
        }
        if (strategyGroup != null){
            strategyGroup.onStrategyFailed(strategy);
        }
        // No-fill is declared when the number of error keys equals the strategy count while still
        // Loading. For example, three strategies with three distinct failed keys give 3 == 3. The
        // state is then reset, all timeouts are cleared, and a copy of ERROR_AD_NO_FILL is
        // reported.
        if (adapterErrors.keySet().size() == this.strategyList.size() && adStatus == AdStatus.AdStatusLoading) {
            lastReadyTime = 0;
            resetLoadState();
            timeoutHandler.removeMessages(2000);
            removeTimeoutMessages(timeoutHandler);
            WindMillError error = WindMillError.ERROR_AD_NO_FILL.copy();
            reportLoadError(error, strategy, null);

        }

    }


    /**
     * Entry point for a load. It answers immediately from a still-valid ready ad, otherwise it
     * runs the load filters.
     */
    public void loadAd(WindMillAdRequest request, boolean isReport) {
        // The call also sets useFirstAsWinner when it finds a ready ad; the flag is cleared again
        // two lines later.
        boolean canReady = reportBidResultFail();
        hasPlayed = false;
        WMLogUtil.i(logTag + "------loadAd--是否存在ready广告:" + canReady);
        this.useFirstAsWinner = false;

        WMLogUtil.i(WMLogUtil.TAG, "------------loadAd------------是否存在ready广告:" + canReady);
        if (canReady) {

            long readyExpired = WMSdkConfig.sharedInstance().getReadyExpired();
            // Example: ready at 1,000,000 ms with readyExpired 1,800,000 and a call at 2,500,000
            // gives 1,500,000 < 1,800,000, so the ready ad is reused. lastReadyTime 0 gives a huge
            // difference and falls through.
            boolean readyValid = System.currentTimeMillis() - lastReadyTime < readyExpired;
            WMLogUtil.i(WMLogUtil.TAG, "------------loadAd------------已ready广告是否在有效期:" + readyExpired);

            if (readyValid) {
                // Only the reuse path counts the load here and reports success without contacting
                // any adapter.
                this.incrementLoadCount(request);
                this.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onVideoAdLoadSuccess(VideoAdController.this.placementId);
                        }
                    }
                });
                return;
            }
        }
        handleLoadFilter(request, isReport);
    }

    /**
     * isReported and isLoadFinished are set before branching so notifyLoadFail sees this call's
     * values. Only WindFilterKeepGoing starts a load; each other listed result maps to one error.
     * A result with no case does nothing.
     */
    private void handleLoadFilter(WindMillAdRequest request, boolean isReport) {
        FilterResult filterResult = this.checkLoadFilters(isReport, request);
        this.isReported = isReport;
        isLoadFinished = false;
        switch (filterResult) {
            case WindFilterKeepGoing:
                WMLogUtil.i("WindFilterKeepGoing");
                this.startLoad(request, isReport);
                break;
            case WindFilterInit:
                WMLogUtil.e("WindFilterInit");
                // Init failure is reported as ERROR_NOT_INIT when no app id is set, and
                // ERROR_INIT_EXCEPTION otherwise.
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
        }
    }

    /**
     * Ends the load with a failure at most once, guarded by isLoadFinished. For a first load,
     * loading and interval errors reopen isLoadFinished and keep the timeout messages. Every other
     * error clears them, then the failure is posted to the main thread. Refresh loads go to
     * autoLoadListener on the current thread. Without a timeoutHandler, a first load calls neither
     * listener.
     */
    private void notifyLoadFail(final WindMillError error) {
        if (error != null) {
            WMLogUtil.i("---LoadFail--mIsAutoLoad " + isLoadFinished + error.getErrorCode() + " " + error.getMessage());
        }
        if (isLoadFinished) {
            return;
        }
        isLoadFinished = true;
        if (timeoutHandler != null && !isReported) {
            if (error != null && error.getErrorCode() == WindMillError.ERROR_AD_LOAD_FAIL_LOADING.getErrorCode() ||
                    error != null && error.getErrorCode() == WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL.getErrorCode()) {
                isLoadFinished = false;
            } else {
                removeTimeoutMessages(timeoutHandler);
            }

            postToMain(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (loadListener != null) {
                                loadListener.onVideoAdLoadFail(error, placementId);
                            }
                        }
                    });
            return;
        }
        if (isReported && autoLoadListener != null) {
            autoLoadListener.onAutoAdLoadFail(error, this.placementId);
        }
    }

    /**
     * Logs the failure with the group's waterfall and the timeout stage, then notifies. Exceptions
     * are swallowed.
     */
    private void reportLoadError(WindMillError failError, AdStrategy strategy, String timeoutStage) {
        try {
            logCallbackError(strategy, this.strategyGroup != null ? this.strategyGroup.getWaterfall() : null, loadId, request, failError, timeoutStage);
            notifyLoadFail(failError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status to None, empties the ready set, clears lastReadyTime and resets every
     * strategy in the list. Timeout messages are left as they are.
     */
    public void resetLoadState() {
        this.adStatus = AdStatus.AdStatusNone;
        strategyByPlacement.clear();
        this.lastReadyTime = 0;
        if (this.strategyList != null) {
            for (AdStrategy strategy : this.strategyList) {
                strategy.resetState();
            }
        }
    }

    /**
     * Replays a preload result that is already known. A success goes down the success path. A
     * failure goes down the failure path with the stored error, or with a placeholder adapter-load
     * error when none is stored. A strategy still loading is left alone, for its adapter callback
     * to resolve.
     */
    private void checkLoadStatus(AdStrategy strategy) {
        if (strategy.isPreloadSuccess()) {
            adapterDidLoadAdSuccessAd(getAdapter(strategy), strategy);
        } else if (strategy.isPreloadFailed()) {
            WMAdapterError adapterError = strategy.getPreloadAdapterError();
            if (adapterError == null) {
                adapterError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "getPreloadAdapterError is null");
            }
            adapterDidFailToLoadAd(getAdapter(strategy), strategy, adapterError);
        } else {
            WMLogUtil.i(WMLogUtil.TAG, "------------checkLoadStatus------------isLoading------------" + strategy.getName());
        }
    }

    // WMAdConnector

    // 渠道初始化完成后继续加载: 1 预加载, 2 竞价, 3 普通加载
    @Override
    public void onLoadStep(int step, AdStrategy data) {
        if (step == 1) {
            this.loadBiddingPrice(data, false);
        } else if (step == 2) {
            this.loadBiddingPrice(data, true);
        } else if (step == 3) {
            this.buildBidInfo(data);

        }
    }

    @Override
    public void onAdError(AdStrategy strategy, WMAdapterError error) {
        WMLogUtil.i(WMLogUtil.TAG, "------------notifyPreloadTimeOut------------" + strategy.getName());
        this.adapterDidFailToLoadAd(getAdapter(strategy), strategy, error);
    }

    /**
     * Reuses the shared pool, or builds a new "tobid_video" pool when it is gone or shut down,
     * then submits the step with the current request. Exceptions are swallowed.
     */
    private void executeOnVideoPool(int what, AdStrategy adStrategyData) {
        try {
            ExecutorService executor = executorRef != null ? executorRef.get() : null;
            if (executor == null || executor.isShutdown()) {
                executor = createThreadPool("tobid_video");
                executorRef = new WeakReference<>(executor);
            }
            submitLoadTask(executor, what, adStrategyData, request);
        } catch (Exception  e){}
    }


    /**
     * The status becomes Loading first, so timeout and success checks treat arriving callbacks as
     * belonging to this load. Errors, strategies and lastReadyTime are then cleared, and
     * rewardHandled is re-armed before internalLoadAd.
     */
    public void startLoad(WindMillAdRequest request, boolean isReport) {
        adStatus = AdStatus.AdStatusLoading;
        ClientMetadata.setUserId(request.getUserId());
        adapterErrors.clear();
        strategyList.clear();
        lastReadyTime = 0;
        isReported = isReport;
        rewardHandled = false;
        if (this.request != null) {
            // this.request is still the previously stored request here; internalLoadAd replaces
            // it.
            this.request.setRefreshRequest(isReport);
        }
        internalLoadAd(request);
    }

    private void internalLoadAd(final WindMillAdRequest request) {
        // Reads this.request before it is replaced, so the earlier load id is kept in orginLoadId
        // on that object. If the caller passes the same object again, the new request carries it.
        if (!TextUtils.isEmpty(this.request.getLoadId())) {
            this.request.orginLoadId = this.request.getLoadId();
        }
        this.loadId = UUID.randomUUID().toString();
        this.request = request;
        this.request.setLoadId(loadId);
        // The controller is back to background mode until the StrategyController answers, so early
        // adapter results go to the listener paths in the callbacks.
        this.isForeground = false;
        this.preloadListener = null;
        this.callbackReady = false;
        WMLogUtil.i("internalLoadAd loadStrategies loadId " + this.loadId);

        // The StrategyController and its callback are built once per controller and reused for
        // every later load.
        if (strategyGroup == null) {
            strategyGroup = new StrategyController(this, new StrategyController.StrategyCallback() {

                @Override
                public void onStrategySuccess(List<AdStrategy> strategies, ConcurrencyConfig config) {
                    WMLogUtil.i(logTag + "-------onStrategySuccess-");
                    isForeground = true;
                    strategyList = strategies;
                    strategyConfig = config;
                }


                @Override
                public void onStrategyFail(WindMillError filterError, String errorSubCode, List<AdStrategy> strategies) {
                    WMLogUtil.i(logTag + "------onStrategyFail " + (strategies != null ? strategies.size() : 0));
                    isForeground = true;
                    if (biddingListener != null) {
                        biddingListener = null;
                    }
                    if (callbackReady) {
                        return;
                    }
                    resetLoadState();
                    classifyBidStrategies(strategies, request);
                    reportLoadError(filterError, null, null);
                }


                @Override
                public void onPassFilter(AdStrategy mStrategy) {
                    mStrategy.refreshLoad = isReported;
                    if (WMLogUtil.isEnableLog) {
                        WMLogUtil.i(logTag + "---adapterLoadPassFilter: " + mStrategy.getName() + " id: " + mStrategy.getThirdPlacementId() + mStrategy.isPreloadType() + " " + isInitNeeded(mStrategy));
                    }
                    if (mStrategy.isPreloadType()) {
                        checkLoadStatus(mStrategy);
                    } else if (isInitNeeded(mStrategy)) {
                        executeOnVideoPool(3, mStrategy);
                    } else {
                        buildBidInfo(mStrategy);
                    }
                }


                @Override
                public void onPassFilterBackup(AdStrategy mStrategy) {
                    mStrategy.refreshLoad = isReported;
                    if (WMLogUtil.isEnableLog) {
                        WMLogUtil.i(logTag + "-------adapterLoadPassFilterBackup--: " + mStrategy.getName());
                    }
                    if (mStrategy.isParallelType() || mStrategy.isPreloadType()) {
                        checkLoadStatus(mStrategy);
                    } else if (isInitNeeded(mStrategy)) {
                        executeOnVideoPool(3, mStrategy);
                    } else {
                        buildBidInfo(mStrategy);
                    }
                }


                @Override
                public void onNoPassFilter(AdStrategy mStrategy, WindMillError filterError) {
                    WMLogUtil.i(logTag + "-------adapterLoadNoPassFilter--");
                    adapterDidFailToLoadAd(null, mStrategy,
                            new WMAdapterError(filterError.getErrorCode(), filterError.getMessage()));
                }


                @Override
                public void onLoadBiddingPrice(AdStrategy strategy, StrategyController.BiddingPriceListener listener) {
                    WMLogUtil.i(logTag + "-------adapterLoadBiddingPrice-");
                    strategy.refreshLoad = isReported;
                    biddingListener = listener;
                    if (isInitNeeded(strategy)) {
                        executeOnVideoPool(2, strategy);
                    } else {
                        loadBiddingPrice(strategy, true);
                    }
                }


                @Override
                public void onLoadBidToken(AdStrategy strategy, StrategyController.BidTokenListener bidTokenListener) {
                    strategy.refreshLoad = isReported;
                    if (WMLogUtil.isEnableLog) {
                        WMLogUtil.i(logTag + "-----adapterLoadBiddingParameter--" + strategy.getName());
                    }
                    notifyRemainingBidders(strategy, bidTokenListener);
                }


                @Override
                public void onPreloadAd(AdStrategy strategy, PreloadController.PreloadListener pListener) {
                    strategy.refreshLoad = isReported;
                    WMLogUtil.i(logTag + "-------adapterPreloadAd-");
                    preloadListener = pListener;
                    if (isInitNeeded(strategy)) {
                        executeOnVideoPool(1, strategy);
                    } else {
                        loadBiddingPrice(strategy, false);
                    }
                }

            });
        }

        // The timeout handler is passed along, so messages sent to it land in the handleMessage
        // built by the constructor.
        strategyGroup.loadStrategies(this.request, this, this.timeoutHandler);

    }

    /**
     * Returns true only when an already loaded adapter was reused and success was delivered. A
     * fresh load started through notifyWinResult, or handed to prepareForBidding, returns false.
     * So does any failure, which goes through adapterDidFailToLoadAd, including a missing adapter
     * class, a failed version check or a thrown exception.
     */
    public boolean buildBidInfo(AdStrategy strategy) {
        try {
            WMLogUtil.i("-----adapterInitAndLoad------" + strategy.getName() + " id: " + strategy.getChannelId() + " ");
            String adapterName = AdapterRegistry.getAdapterClassName(strategy);
            if (TextUtils.isEmpty(adapterName)) {
                WindMillError error = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                adapterDidFailToLoadAd(null, strategy, new WMAdapterError(error.getErrorCode(), error.getMessage()));
                return false;
            }
            WMAdBaseAdapter adapter = initializeChannelAdapter(request, strategy, adapterName, this);
            if (adapter != null) {
                WMAdapterError adapterError = checkAdapterVersion(adapter, strategy);
                if (adapterError != null) {
                    adapterDidFailToLoadAd(adapter, strategy, adapterError);
                    return false;
                }
                request.setLoadId(loadId);
                strategy.setLoadId(loadId);
                reportLoadEvent(strategy);
                reportWinTracking(request, strategy, loadId);
                // 已ready的adapter是否超过有效期
                boolean readyExpired = strategy.getReadyExpireTime() > 0
                        && System.currentTimeMillis() - adapter.getAdapterReadyTime() > strategy.getReadyExpireTime();
                WMLogUtil.i(logTag + (System.currentTimeMillis() - adapter.getAdapterReadyTime())
                        + "-----adapterInitAndLoad---" + strategy.getReadyExpireTime());
                if (strategy.isBidding()) {
                    // A bidding strategy with an adapter that has already loaded is either failed
                    // as expired or reused as an immediate success.
                    if (adapter.isLoadSuccess()) {
                        if (readyExpired) {
                            adapterDidFailToLoadAd(adapter, strategy,
                                    new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(),
                                            "HB广告源加载后虽然处于Ready状态,但是已过期"));
                            return false;
                        }
                        AdapterRegistry.isGdtChannel(strategy.getChannelId());
                        WMLogUtil.i("---HB广告源Load复用已经ready的adapter:" + strategy.getName()
                                + ":" + strategy.getThirdPlacementId());
                        adapterDidLoadAdSuccessAd(adapter, strategy);
                        return true;
                    }
                    WMLogUtil.i("HB广告源加载后但是不是Ready状态:"
                            + strategy.getName() + ":" + strategy.getThirdPlacementId());
                    // When prepareForBidding returns true, no load starts here. Otherwise control
                    // falls through to notifyWinResult.
                    if (prepareForBidding(strategy)) {
                        return false;
                    }
                } else if (adapter.isLoadSuccess() && !readyExpired) {
                    if (AdapterRegistry.isGdtChannel(strategy.getChannelId())) {
                        strategy.reuseLoaded = true;
                        adapter.isGdtLoadSuc = true;
                    }
                    WMLogUtil.i("Load复用已经ready的adapter:" + strategy.getName() + ":" + strategy.getThirdPlacementId());
                    adapterDidLoadAdReady(adapter, strategy);
                    adapterDidLoadAdSuccessAd(adapter, strategy);
                    return true;
                }
                // Starts a real load with its per-source timeout.
                notifyWinResult(strategy, adapter);
            } else {
                WindMillError error = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                adapterDidFailToLoadAd(null, strategy, new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }
        } catch (Throwable e) {
            adapterDidFailToLoadAd(null, strategy,
                    new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), e.getMessage()));
        }
        return false;
    }

    /**
     * Starts a preload (isBidding false) or a bid load (true) on the main thread. Unlike
     * notifyWinResult it schedules no per-source timeout. Failures before the load starts go to
     * notifyLoadResult, not to the normal failure path.
     */
    public void loadBiddingPrice(AdStrategy strategy, boolean isBidding) {
        try {
            WMLogUtil.i("-------------adapterLoadBiddingPrice------------" + strategy.getName() + " " + strategy.getChannelId() + ":" + isBidding);
            WMAdapterError adapterError;
            String adapterName = AdapterRegistry.getAdapterClassName(strategy);
            if (TextUtils.isEmpty(adapterName)) {
                WindMillError error = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                adapterError = new WMAdapterError(error.getErrorCode(),
                        error.getMessage());
            } else {

                final WMAdBaseAdapter adapter = initializeChannelAdapter(request, strategy, adapterName, this);
                if (adapter != null) {
                    reportLoadEvent(strategy);
                    request.setLoadId(loadId);
                    strategy.setLoadId(loadId);
                    strategy.setLoadStarted(true);
                    // Recording the key stops notifyWinResult from firing the bidding-start and
                    // load-start callbacks a second time for this strategy.
                    initializedKeys.add(strategy.getKey());
                    WMAdSourceStatusListener sourceStatusListener = this.getStatusListener();
                    if (sourceStatusListener != null) {
                        AdInfo adInfo = new AdInfo(strategy);
                        adInfo.fillData(this.request);
                        // For bids the listener hears bidding start, then load start. Preloads
                        // hear only load start.
                        if (isBidding) {
                            sourceStatusListener.onAdSourceBiddingStart(adInfo);
                        }
                        sourceStatusListener.onAdSourceLoadStart(adInfo);
                    }
                    final boolean finalIsBidding = isBidding;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            adapter.loadInnerAd(getActivityForScene(strategy.getChannelId()), null, VideoAdController.this.request, strategy, finalIsBidding);
                        }
                    });
                    return;
                }
                WindMillError error = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                adapterError = new WMAdapterError(error.getErrorCode(),
                        error.getMessage());
            }
            notifyLoadResult(isBidding, strategy, adapterError);

        } catch (Throwable e) {
            notifyLoadResult(isBidding, strategy,
                    new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), e.getMessage()));
        }
    }

    /**
     * Asks the adapter for bid parameters and relays the answer to the controller's token listener
     * and the status listener. An empty adapter name or a null adapter returns without any
     * callback.
     */
    public void notifyRemainingBidders(AdStrategy strategy, StrategyController.BidTokenListener BidTokenListener) {
        try {
            String adapterName = AdapterRegistry.getAdapterClassName(strategy);
            WMLogUtil.i("---adapterLoadBidToken- " + strategy.getName() + " " + adapterName);
            if (TextUtils.isEmpty(adapterName)) {
                return;
            }
            final WMAdBaseAdapter adapter = initializeChannelAdapter(request, strategy, adapterName, this);
            if (adapter != null) {
                request.setLoadId(loadId);
                strategy.setLoadId(loadId);
                strategy.setLoadStarted(true);
                WMAdSourceStatusListener sourceStatusListener = getStatusListener();
                AdInfo adInfo = new AdInfo(strategy);
                adInfo.fillData(this.request);
                if (sourceStatusListener != null) {
                    sourceStatusListener.onAdSourceBiddingStart(adInfo);
                }

                adapter.loadBidding(adInfo, getActivityForScene(strategy.getChannelId()), request, strategy, new StrategyController.BidTokenListener() {
                    @Override
                    public void onBidTokenSuccess(AdInfo adInfo, AdStrategy strategy, Map<String, String> adapterParams) {
                        // A success with null parameters is turned into a failure with code 1, and
                        // the status listener is told bidding failed.
                        if (adapterParams == null) {
                            if (BidTokenListener != null) {
                                BidTokenListener.onBidTokenFail(adInfo, strategy, 1, "adapterLoadBidToken is null");
                            }
                            if (sourceStatusListener != null) {
                                sourceStatusListener.onAdSourceBiddingFailed(adInfo, new WMAdapterError(
                                        WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                                        "adapterLoadBidToken is null"));
                            }
                        } else if (BidTokenListener != null) {
                            BidTokenListener.onBidTokenSuccess(adInfo, strategy, adapterParams);
                        }
                    }


                    @Override
                    public void onBidTokenFail(AdInfo adInfo, AdStrategy strategy, int code, String adapterParams) {
                        if (BidTokenListener != null) {
                            BidTokenListener.onBidTokenFail(adInfo, strategy, code, adapterParams);
                        }
                        if (sourceStatusListener != null) {
                            sourceStatusListener.onAdSourceBiddingFailed(adInfo, new WMAdapterError(
                                    WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                                    "adapterLoadBidToken is null"));
                        }
                    }
                });

            }
        } catch (Throwable e) {
            WMLogUtil.e(e.getMessage());
        }
    }

    /**
     * Sends an "error" report for the given stage. Callers pass the external error code as message
     * and the readable text as messages. The report carries the load id and the foreground flag.
     */
    private void reportErrorEvent(AdStrategy strategy, String stage, int errorCode, String message, String messages) {
        AdReporter.reportError("error", stage, this.request, strategy, this.strategyGroup, errorCode, message, messages, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;

                    pointEntityWind.setLoad_id(getLoadId(VideoAdController.this));

                    pointEntityWind.setExecution_scene(isForeground ? "0" : "1");
                }
            }
        });
    }

    /**
     * Only for ad type 1 with a show URL and a non-empty JSON body. The transaction id is added to
     * the body, the server query string is appended, and the request and its response are
     * reported. Success and error both set the show state to 1, and when the reward was already
     * handled they send the reward too. Exceptions are swallowed.
     */
    private void reportServerShow(RewardRecord record, AdStrategy strategy, WMAdBaseAdapter adapter) {
        if (record == null || request == null || request.getAdType() != 1) {
            return;
        }
        try {
            final JSONObject json = record.getRequestJson();
            String baseUrl = ServerUrlBuilder.getShowUrl(request,
                    strategy.getLoadId(), record.getShowParams());
            if (!TextUtils.isEmpty(baseUrl)) {
                String body = "";
                if (json != null) {
                    String transId = getTransId(adapter);
                    if (!TextUtils.isEmpty(transId)) {
                        json.put("thirdTransId", transId);
                    }
                    body = json.toString();
                }
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                // A base URL without '?' gets '?' and the query string; one that already has a
                // query gets '&' instead.
                if (baseUrl.indexOf('?') == -1) {
                    baseUrl = baseUrl + "?" + WMSdkConfig.getServerQueryString();
                } else {
                    baseUrl = baseUrl + "&" + WMSdkConfig.getServerQueryString();
                }
                String finalUrl = baseUrl;
                AdReporter.report("server_show_request", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
                    @Override
                    public void onAddExtra(Object extra) {
                        if (extra instanceof PointEntityWind) {
                            PointEntityWind pointEntityWind = (PointEntityWind) extra;
                            pointEntityWind.setLoad_id(loadId);
                            pointEntityWind.setOptions(new HashMap<>());
                        }
                    }
                });
                JsonRequest.send(finalUrl, body, 1, record.getRequestOption(), request, new JsonRequest.JsonRequestListener() {
                    @Override
                    public void onError(VolleyError error) {

                        WMLogUtil.d("WMJsonRequest------------onErrorResponse:" + error.toString());
                        AdReporter.report("server_show_response", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
                            @Override
                            public void onAddExtra(Object extra) {
                                if (extra instanceof PointEntityWind) {
                                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                                    pointEntityWind.setLoad_id(getLoadId(VideoAdController.this));
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("result", "0");
                                    map.put("failure_reasons", error.toString());
                                    pointEntityWind.setOptions(map);
                                }
                            }
                        });
                        record.setShowReportState(1);
                        if (isRewardHandled(VideoAdController.this)) {
                            dispatchServerShow(VideoAdController.this, record, strategy, adapter);
                        }

                    }


                    @Override
                    public void onSuccess() {
                        WMLogUtil.d("WMJsonRequest------------onSuccess");
                        AdReporter.report("server_show_response", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
                            @Override
                            public void onAddExtra(Object extra) {
                                if (extra instanceof PointEntityWind) {
                                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                                    pointEntityWind.setLoad_id(getLoadId(VideoAdController.this));
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("result", "1");
                                    pointEntityWind.setOptions(map);
                                }
                            }
                        });
                        record.setShowReportState(1);
                        if (isRewardHandled(VideoAdController.this)) {
                            dispatchServerShow(VideoAdController.this, record, strategy, adapter);
                        }
                    }
                });
            }
        } catch (final Exception e) {
        }

    }

    /**
     * Sends the reward to the server when a reward URL exists. The body is the common request JSON
     * plus networkAdType, and, when a transaction id exists, thirdTransId and a reward timestamp.
     * Success and error both report the response and drop the cached RewardRecord for the current
     * loadId.
     */
    private void reportServerReward(RewardRecord record, AdStrategy strategy, WMAdBaseAdapter adapter) {
        String rewardParams = record.getRewardParams();
        String baseUrl = ServerUrlBuilder.getRewardUrl(request,
                strategy.getLoadId(), rewardParams);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        final JSONObject json = buildRequestJson(strategy);
        try {
            String networkAdType = "1";
            // A sub ad type of 1 gives "5" whatever the network type. Otherwise network type 2
            // gives "2", 4 gives "4", and any other value, 5 included, gives "1".
            if (strategy.getSubAdType() == 1) {
                networkAdType = "5";
            } else if (strategy.getNetworkAdType() == 2) {
                networkAdType = "2";
            } else if (strategy.getNetworkAdType() == 4) {
                networkAdType = "4";
            }
            json.put("networkAdType", networkAdType);
            String transId = getTransId(adapter);
            if (!TextUtils.isEmpty(transId)) {
                try {
                    json.put("thirdTransId", transId);
                    json.put("rewardTimestamp", String.valueOf(System.currentTimeMillis()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // If buildRequestJson returned null, the puts above throw and are swallowed, the body is
        // "", and nothing is sent.
        String body = json != null ? json.toString() : "";
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            if (baseUrl.indexOf('?') == -1) {
                baseUrl = baseUrl + "?" + WMSdkConfig.getServerQueryString();
            } else {
                baseUrl = baseUrl + "&" + WMSdkConfig.getServerQueryString();
            }
            String finalBaseUrl = baseUrl;
            AdReporter.report("server_reward_request", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
                @Override
                public void onAddExtra(Object extra) {
                    if (extra instanceof PointEntityWind) {
                        PointEntityWind pointEntityWind = (PointEntityWind) extra;
                        pointEntityWind.setLoad_id(loadId);
                        pointEntityWind.setOptions(new HashMap<>());
                    }
                }
            });
            final String finalBody = body;
            JsonRequest.send(finalBaseUrl, finalBody, 2, record.getRequestOption(), request, new JsonRequest.JsonRequestListener() {
                @Override
                public void onError(VolleyError error) {
                    WMLogUtil.d("WMJsonRequest------------onErrorResponse:" + error.toString());
                    AdReporter.report("server_reward_response", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
                        @Override
                        public void onAddExtra(Object extra) {
                            if (extra instanceof PointEntityWind) {
                                PointEntityWind pointEntityWind = (PointEntityWind) extra;
                                pointEntityWind.setLoad_id(getLoadId(VideoAdController.this));
                                HashMap<String, String> map = new HashMap<>();
                                map.put("result", "0");
                                map.put("failure_reasons", error.toString());
                                pointEntityWind.setOptions(map);
                            }
                        }
                    });
                    CacheManager.getInstance().remove(getLoadId(VideoAdController.this));
                }


                @Override
                public void onSuccess() {
                    WMLogUtil.d("WMJsonRequest------------onSuccess");
                    AdReporter.report("server_reward_response", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
                        @Override
                        public void onAddExtra(Object extra) {
                            if (extra instanceof PointEntityWind) {
                                PointEntityWind pointEntityWind = (PointEntityWind) extra;
                                pointEntityWind.setLoad_id(getLoadId(VideoAdController.this));
                                HashMap<String, String> map = new HashMap<>();
                                map.put("result", "1");
                                pointEntityWind.setOptions(map);
                            }
                        }
                    });
                    CacheManager.getInstance().remove(getLoadId(VideoAdController.this));
                }
            });
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Body shared by the server show and reward requests. thirdCodePrice is included only when
     * non-empty, and custom holds the serialized request options. For channel 22, the network
     * info's adnNetworkRitId is added when present. A JSONException gives null.
     */
    private JSONObject buildRequestJson(AdStrategy strategy) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", this.request.getUserId());
            json.put("placementId", this.request.getPlacementId());
            json.put("ecpm", strategy.getEcpm());
            json.put("loadId", strategy.getLoadId());
            json.put("channelId", strategy.getChannelId());
            json.put("thirdAppId", strategy.getThirdAppId());
            json.put("thirdPlacementId", strategy.getThirdPlacementId());
            json.put("sdkVersion", "4.8.81");
            json.put("gameVersion", ClientMetadata.getInstance().getAppVersion());
            json.put("mask", strategy.getMask());
            json.put("timestamp", strategy.getTimestamp());
            json.put("checkMask", strategy.getCheckMask());
            json.put("uid", ClientMetadata.getUid());
            if (!TextUtils.isEmpty(strategy.getThirdCodePrice())) {
                json.put("thirdCodePrice", strategy.getThirdCodePrice());
                WMLogUtil.d("WMJsonRequest-----pecm- " + strategy.getThirdCodePrice());
            }
            String option = JSONSerializer.Serialize(this.request.getOptions());
            json.put("custom", option);
            if (strategy.getChannelId() == 22 &&
                    strategy.getNetworkInfo() != null) {
                Object realPlacementId = strategy.getNetworkInfo().get("adnNetworkRitId");
                if (realPlacementId != null) {
                    json.put("thirdRealPlacementId",
                            String.valueOf(realPlacementId));
                }
            }
            return json;
        } catch (JSONException e) {
            JsonErrorLogger.r(e);
            return null;
        }

    }

    /**
     * Builds the record from the common JSON, the reward params and the reward timestamp, copies
     * the strategy's show report state into it, and caches it under the strategy's load id. Null
     * is returned for a null strategy or request, or for any ad type other than 1.
     */
    private RewardRecord createRewardRecord(AdStrategy strategy) {
        if (null == strategy || null == this.request || this.request.getAdType() != 1) {
            return null;
        }
        JSONObject commRequest = buildRequestJson(strategy);
        String params = strategy.getRewardParams();
        String ts = strategy.getRewardTimestamp();
        RewardRecord record = new RewardRecord(commRequest, params, ts);
        record.setShowReportState(strategy.getShowReportState());
        CacheManager.getInstance().put(strategy.getLoadId(), record);
        return record;
    }

    /**
     * Cancels every pending message first so no timeout fires during teardown. Each source adapter
     * leaves the pool and is destroyed. Clearing the listeners makes already-posted callbacks do
     * nothing, because they read the fields when they run.
     */
    public void destroy(boolean integration) {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        // 释放具体广告源
        if (strategyList != null) {
            for (AdStrategy strategy : strategyList) {
                final WMAdBaseAdapter adapter = getAdapter(strategy);
                if (adapter != null) {
                    WMLogUtil.i("---controller destroy adAdapter " + adapter.getClass().getSimpleName());
                    AdapterPool.getInstance().remove(adapter);
                    adapter.destroy();
                }
            }
        }
        if (strategyGroup != null){
            strategyGroup.destroy();
        }

        loadListener = null;
        playListener = null;
        this.setStatusListener(null);
        this.isLoadFinished = false;
        reportDestroy(integration, loadId, request,
                null);
        destroyAdapters();
    }

    /**
     * Static accessors give outside and anonymous code access to private state. Each setter
     * returns the value it stored.
     */
    public static String getPlacementId(VideoAdController videoAdController) {
        return videoAdController.placementId;
    }

    public static VideoAdLoadListener getLoadListener(VideoAdController videoAdController) {
        return videoAdController.loadListener;
    }

    public static Handler getTimeoutHandler(VideoAdController videoAdController) {
        return videoAdController.timeoutHandler;
    }

    public static String getLoadId(VideoAdController videoAdController) {
        return videoAdController.loadId;
    }

    public static VideoAdPlayListener getPlayListener(VideoAdController videoAdController) {
        return videoAdController.playListener;
    }

    public static String getLogTag(VideoAdController videoAdController) {
        return videoAdController.logTag;
    }

    public static void dispatchAdEvent(VideoAdController videoAdController, WMAdBaseAdapter adapter, String eventName, AdStrategy strategy, Map dict) {
        videoAdController.reportAdEvent(adapter, eventName, strategy, dict);
    }

    public static void dispatchCheckLoad(VideoAdController videoAdController, AdStrategy strategy) {
        videoAdController.checkLoadStatus(strategy);
    }

    public static PlaySession getPlaySession(VideoAdController videoAdController) {
        return videoAdController.playSession;
    }

    public static String getSceneId(VideoAdController videoAdController) {
        return videoAdController.sceneId;
    }

    public static String getSceneDesc(VideoAdController videoAdController) {
        return videoAdController.sceneDesc;
    }

    public static String setSceneDesc(VideoAdController videoAdController, String sceneDesc) {
        videoAdController.sceneDesc = sceneDesc;
        return sceneDesc;
    }

    public static StrategyController.BiddingPriceListener getBiddingListener(VideoAdController videoAdController) {
        return videoAdController.biddingListener;
    }

    public static PlaySession setPlaySession(VideoAdController videoAdController, PlaySession playSession) {
        videoAdController.playSession = playSession;
        return playSession;
    }

    public static String setSceneId(VideoAdController videoAdController, String sceneId) {
        videoAdController.sceneId = sceneId;
        return sceneId;
    }

    public static PreloadController.PreloadListener setPreloadListener(VideoAdController videoAdController, PreloadController.PreloadListener p) {
        videoAdController.preloadListener = p;
        return p;
    }

    public static StrategyController.BiddingPriceListener setBiddingListener(VideoAdController videoAdController, StrategyController.BiddingPriceListener p) {
        videoAdController.biddingListener = p;
        return p;
    }

    public static long setLastReadyTime(VideoAdController videoAdController, long lastReadyTime) {
        videoAdController.lastReadyTime = lastReadyTime;
        return lastReadyTime;
    }

    public static boolean isRewardHandled(VideoAdController videoAdController) {
        return videoAdController.rewardHandled;
    }

    public static void dispatchAdStrategy(VideoAdController videoAdController, int what, AdStrategy adStrategyData) {
        videoAdController.executeOnVideoPool(what, adStrategyData);
    }

    public static void dispatchPlayError(VideoAdController videoAdController, WindMillError playError) {
        videoAdController.notifyPlayError(playError);
    }

    public static void dispatchLoadError(VideoAdController videoAdController, WindMillError failError, AdStrategy strategy, String timeoutStage) {
        videoAdController.reportLoadError(failError, strategy, timeoutStage);
    }

    /**
     * Despite its name, sends the server reward request through reportServerReward.
     * reportServerShow's callbacks use it once the show report has settled after a reward.
     */
    public static void dispatchServerShow(VideoAdController videoAdController, RewardRecord record, AdStrategy strategy, WMAdBaseAdapter adapter) {
        videoAdController.reportServerReward(record, strategy, adapter);
    }

    public static void dispatchErrorEvent(VideoAdController videoAdController, AdStrategy strategy, String stage, int errorCode, String message, String messages) {
        videoAdController.reportErrorEvent(strategy, stage, errorCode, message, messages);
    }

    /**
     * onReadyAdapter returns true to stop the search, or false to let getReadyAdapter try the next
     * strategy.
     */
    public interface ReadyAdapterCallback {
        boolean onReadyAdapter(WMAdBaseAdapter adapter, AdStrategy strategy);

        void onPlayError(WindMillError error);
    }


    /**
     * Walks strategyList in order. Each ready, unexpired, playable strategy whose adapter is ready
     * is offered to the callback. Every other ready-set member gets a "play" error event. If no
     * offer is accepted, onPlayError gets lastError or ERROR_AD_NOT_READY.
     */
    public void getReadyAdapter(ReadyAdapterCallback callback) {
        if (adStatus != AdStatus.AdStatusReady) {
            WMLogUtil.e("adStatus not ready  is " + adStatus);
            if (callback != null) {
                callback.onPlayError(WindMillError.ERROR_AD_NOT_READY);
            }
            return;
        }
        if (strategyList.isEmpty()) {
            WMLogUtil.e("strategies is empty");
            if (callback != null) {
                callback.onPlayError(WindMillError.ERROR_NULL_STRATEGY);
            }
            return;
        }
        if (strategyByPlacement.isEmpty()) {
            WMLogUtil.e("readyList is empty");
            if (callback != null) {
                callback.onPlayError(WindMillError.ERROR_AD_NOT_READY);
            }
            return;
        }
        WindMillError lastError = null;
        for (AdStrategy s : strategyList) {
            ConfigHolder mSecondaryCallback = getSecondCallback();
            // lastError is overwritten for every strategy, including those outside the ready set.
            // Example: A is outside the set with error E, then B is ready but declined, so
            // lastError ends as null and ERROR_AD_NOT_READY is sent.
            lastError = StrategyChecker.checkPlayable(s, mSecondaryCallback != null ? mSecondaryCallback.getConfig() : null);
            if (!strategyByPlacement.containsValue(s)) {
                continue;
            }
            WindMillError err;
            // 策略检测通过
            if (!s.isExpired() && lastError == null) {
                WMAdBaseAdapter adapter = getAdapter(s);
                if (adapter != null && adapter.isReady(s)) {
                    WMLogUtil.i(WMLogUtil.TAG, "getReadyAdapter isReady true " + s.getName() + " load Id " + loadId);
                    if (callback != null && callback.onReadyAdapter(adapter, s)) {
                        return;
                    }
                    continue;
                }
                err = WindMillError.ERROR_AD_PLAY_NETWORK_NOT_READY;
            } else {
                err = lastError != null ? lastError : WindMillError.ERROR_AD_PLAY_NETWORK_EXPIRED;
            }
            reportErrorEvent(s, "play", err.getErrorCode(), "", err.getMessage());
        }
        if (callback == null) {
            return;
        }
        callback.onPlayError(lastError != null ? lastError : WindMillError.ERROR_AD_NOT_READY);
    }

    /**
     * Shows the first accepted ready adapter. Window insets are stored and every loaded adapter is
     * added to the pool first. Exceptions are swallowed.
     */
    public void showReadyAd(final Activity activity, HashMap<String, String> extraData) {
        try {
            if (activity != null) {
                WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (rootWindowInsets != null) {
                    ClientMetadata.getInstance().setWindInsets(rootWindowInsets);
                }
            }
            ConcurrentHashMap<String, WMAdBaseAdapter> mAdapterMap = getAdapterMap();
            if (mAdapterMap != null) {
                for (WMAdBaseAdapter adapter : mAdapterMap.values()) {
                    AdapterPool.getInstance().add(adapter);
                }
            }

            getReadyAdapter(new ReadyAdapterCallback() {
                @Override
                public boolean onReadyAdapter(WMAdBaseAdapter adapter, AdStrategy successStrategy) {
                    try {
                        // Network ad type 5 is declined so the search moves on to the next ready
                        // strategy.
                        if (successStrategy != null && successStrategy.getNetworkAdType() == 5) {
                            return false;
                        }
                        if (adapter == null || successStrategy == null) {
                            WindMillError error = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                            dispatchErrorEvent(VideoAdController.this, null, "play", error.getErrorCode(), "", error.getMessage());
                            dispatchPlayError(VideoAdController.this, error);
                            return false;
                        }
                        // Setting Playing means reportBidResultFail, getAdInfoList and
                        // getReadyAdapter treat the controller as not ready until a new load
                        // completes.
                        adStatus = AdStatus.AdStatusPlaying;
                        setLastReadyTime(VideoAdController.this, 0);
                        successStrategy.resetState();
                        if (extraData != null) {
                            setSceneId(VideoAdController.this, extraData.get("scene_id"));
                            setSceneDesc(VideoAdController.this, extraData.get("scene_desc"));
                            successStrategy.setShowExtra(extraData);
                            try {
                                if (request != null && request.getOptions() != null) {
                                    request.getOptions().putAll(extraData);
                                }
                            } catch (Exception e) {
                                WMLogUtil.i("------getReadyAdapter--putAll: " + e);

                            }
                        }
                        dispatchAdEvent(VideoAdController.this, null, "vopen", successStrategy, null);
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (successStrategy.getAutoCloseMode() == 4) {
                                    // For auto-close mode 4 the session starts before showInnerAd.
                                    // When its timer ends it calls adapterDidCloseAd itself.
                                    playSession = new PlaySession(adapter.getChannelId(), loadId);
                                    playSession.start(successStrategy.getAutoCloseTime(), successStrategy.getAutoCloseDelay(),
                                            () -> VideoAdController.this.adapterDidCloseAd(adapter, successStrategy));
                                }
                                adapter.showInnerAd(activity, null, successStrategy);
                            }
                        });
                        return true;
                    } catch (Exception e) {
                        return false;
                    }

                }


                @Override
                public void onPlayError(WindMillError error) {
                    dispatchPlayError(VideoAdController.this, error);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Starts a real source load. Any earlier timeout message for this strategy is replaced by a
     * new one. A strategy timeout of 0 falls back to adTimeoutMillis, so 0 gives 15,000 ms and
     * 8,000 gives 8,000 ms. Start callbacks that loadBiddingPrice already fired are skipped, and
     * the adapter loads on the main thread with isBidding false.
     */
    private void notifyWinResult(AdStrategy strategy, WMAdBaseAdapter adapter) {
        timeoutHandler.removeMessages(2000, strategy);
        Message message = Message.obtain(timeoutHandler, 2000, strategy);
        int absTimeOut = strategy.getLoadTimeout();
        timeoutHandler.sendMessageDelayed(message, absTimeOut != 0 ? strategy.getLoadTimeout() : adTimeoutMillis);
        WMAdSourceStatusListener sourceStatusListener = getStatusListener();
        strategy.setLoadStarted(true);

        if (sourceStatusListener != null) {
            AdInfo adInfo = new AdInfo(strategy);
            adInfo.fillData(this.request);
            if (strategy.isBidding()) {
                if (!initializedKeys.contains(strategy.getKey())) {
                    sourceStatusListener.onAdSourceBiddingStart(adInfo);
                    sourceStatusListener.onAdSourceLoadStart(adInfo);
                }
            } else {
                sourceStatusListener.onAdSourceLoadStart(adInfo);
            }
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                WMLogUtil.i("------loadInnerAd: " + strategy.reuseLoaded + " " + strategy.getThirdPlacementId());
                strategy.reuseLoaded = false;
                adapter.loadInnerAd(getActivityForScene(strategy.getChannelId()), null, request, strategy, false);
                notifyLateLoss(strategy, adapter);
            }
        });
    }

    /**
     * Sends the "load" report. Its options are replaced by a new map: is_minor is "0" for adults,
     * is_unpersonalized is "0" when personalized, and active_id is included.
     */
    private void reportLoadEvent(AdStrategy strategy) {
        AdReporter.report("load", request, strategy, this.strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extra) {
                if (extra instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extra;
                    pointEntityWind.setLoad_id(getLoadId(VideoAdController.this));
                    pointEntityWind.setIs_out_sdk("1");
                    pointEntityWind.setExecution_scene(isForeground ? "0" : "1");
                    if (strategyConfig != null) {
                        pointEntityWind.setLoad_model(String.valueOf(strategyConfig.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("is_minor", PrivacyConfig.getInstance().isAdult() ? "0" : "1");
                    map.put("is_unpersonalized", PrivacyConfig.getInstance().isPersonalized() ? "0" : "1");
                    map.put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    pointEntityWind.setOptions(map);
                }
            }
        });
    }


}
