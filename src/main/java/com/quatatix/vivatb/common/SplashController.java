/*
 * Runs one splash-ad placement from load through display to teardown. loadAndShow either reuses an
 * unexpired ready result or runs the load filters and starts a fresh load under a new load id. A
 * StrategyController then drives each strategy through the anonymous StrategyCallback, and channel
 * adapters report back through the WMAdConnector methods. A Handler on the SDK looper carries the
 * overall timeouts and one timeout per adapter load. After a success, adStatus becomes Ready, the
 * listener is told on the main thread, and presentSplash picks a ready adapter, adds a view layer
 * and shows the ad; closing or a final load error ends in resetState, which destroys adapters and
 * clears views.
 */
package com.quatatix.vivatb.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatatix.vivacn.common.ClientMetadata;
import com.quatatix.vivacn.common.models.AdStatus;
import com.quatatix.vivacn.common.utils.Dips;
import com.quatatix.vivacn.common.utils.ViewUtil;
import com.quatatix.vivatb.WMAdSourceStatusListener;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdConnector;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.FreEntity;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.splash.IWMSplashEyeAd;
import com.quatatix.vivatb.splash.WMSplashAdRequest;
import com.quatatix.vivatb.strategy.AdEventReporter;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.ConcurrencyConfig;
import com.quatatix.vivatb.strategy.FreqStrategyManager;
import com.quatatix.vivatb.strategy.PreloadController;
import com.quatatix.vivatb.strategy.SplashLoader;
import com.quatatix.vivatb.strategy.StrategyChecker;
import com.quatatix.vivatb.strategy.StrategyController;
import com.quatatix.vivatb.strategy.WMSdkConfig;
import com.quatatix.vivatb.utils.AdReporter;
import com.quatatix.vivatb.utils.AdapterPool;
import com.quatatix.vivatb.utils.AdapterRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Fields such as request, strategyList, adapterErrors, strategyByPlacement, adStatus,
 * isLoadFinished and isForeground are assigned here but declared elsewhere, so they come from
 * BaseAdController. Each adapter gets this object as its connector, so every adapter result comes
 * back through the adapterDid* methods below, which check adStatus and the current strategyList
 * before acting.
 */
public class SplashController extends BaseAdController implements WMAdConnector {
    /**
     * App-facing callbacks. Success-load and present callbacks reach the main thread through
     * postToMain or a direct call when already on the UI thread. Load and show failures are posted
     * through the shared SDK handler.
     */
    public interface SplashListener {

        void onSplashAdSuccessPresent(AdInfo info);

        void onSplashAdFailToPresent(WindMillError error, String placementId);

        void onSplashAdClicked(AdInfo info);

        void onSplashClosed(AdInfo info, IWMSplashEyeAd ad);

        void onSplashAdSuccessLoad(String placementId);

        /**
         * Every call in this class passes the controller's loadAndShow flag as isReady, not a
         * readiness check.
         */
        void onSplashAdFailToLoad(WindMillError error, String placementId, boolean isReady);
    }

    /**
     * getReadyStrategy calls onReady for each usable strategy in list order. A true return means
     * the ad was shown and the search stops. False moves on to the next strategy. onError is
     * called when no strategy could be used.
     */
    public interface PlayCallback {
        void onError(WindMillError error);

        boolean onReady(WMAdBaseAdapter adapter, AdStrategy strategy);
    }

    /**
     * Built on the SDK looper, not the main looper. It takes the overall timeouts (1000, 1001,
     * 1003, 1004) and one message 2000 per loading strategy, with that strategy as msg.obj.
     */
    private Handler handler;
    private SplashListener splashListener;
    /**
     * Set by onAdPreload and cleared at the start of every load. Load results go to it only while
     * isForeground is false.
     */
    private PreloadController.PreloadListener preloadListener;
    /**
     * Set by onAdBidPrice and dropped in onAllFailed. While isForeground is false, failures of
     * bidding strategies are forwarded here.
     */
    private StrategyController.BiddingPriceListener bidPriceListener;

    /**
     * Becomes 1 when the request has no app description, which leaves out the description line and
     * shrinks the icon row.
     */
    private int layoutStyle;
    private RelativeLayout splashLayout;
    private ViewGroup container;
    /**
     * Empty until the first load. Each load replaces it with a new random UUID, which is stamped
     * on the request, on every strategy it loads, and on every report sent for that load.
     */
    private String loadId = "";
    /**
     * When true, presentSplash runs as soon as the load succeeds. presentIfReady does nothing
     * unless this is false. resetState sets it back to true.
     */
    private boolean autoHide = true;
    /**
     * Per-adapter timeout in milliseconds, used only when a strategy's own timeout is 0.
     */
    private long timeoutMillis = 3000;
    /**
     * True when this controller put its own layer on the activity decor view, from buildSplashView
     * or from directShow with no container. With disableAutoHide set, only such a layer is hidden
     * on close.
     */
    private boolean containerAdded = false;
    /**
     * Set on each loadAndShow call. It is copied onto every strategy the controller hands out and
     * passed back to the app in load-failure callbacks.
     */
    private boolean loadAndShow = false;
    private RelativeLayout innerLayout;
    /**
     * Time of the last successful load in milliseconds, or 0 when there is none or the ad has
     * already been shown. loadAndShow compares it with the SDK's ready-expiry window to decide
     * whether a cached result can be reused.
     */
    private long loadTime;
    private ImageView splashImage;
    private TextView titleText;
    private TextView descText;

    /**
     * Read once from the request. When true and the app supplied the container, the splash layer
     * stays visible after close and reset, so the app has to remove it.
     */
    private boolean disableAutoHide;

    /**
     * Only sets up state and the handler. No load starts until loadAndShow is called.
     */
    public SplashController(Activity activity, WMSplashAdRequest request, SplashListener splashListener) {

        this.setActivity(activity);
        this.request = request;
        this.splashListener = splashListener;
        this.disableAutoHide = request.isDisableAutoHideAd();
        initHandler(WindMillAd.sharedAds().getTobidHandlerLooper());
        strategyList = new ArrayList<>();
        adapterErrors = new HashMap<>();
        strategyByPlacement = new HashMap<>();
        loadTime = 0;
    }

    /**
     * Rebinds the controller to a new activity. A null listener keeps the one already set.
     */
    public void attachActivity(Activity activity, SplashListener splashListener) {
        this.setActivity(activity);
        if (splashListener != null) {
            this.splashListener = splashListener;
        }
    }

    private void initHandler(Looper looper) {
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // 1000/1001: total load timeout
                if (msg.what == 1000 || msg.what == 1001) {
                    // Overall timeout. Before failing, the handler tries to salvage a strategy
                    // picked by selectTimeoutReuse. With load mode 1 and fallback mode 1, it
                    // reruns adapterInitAndLoad, which returns true only when a bidding adapter
                    // already holds a loaded ad. With fallback mode 0, a ready preload is reported
                    // as a success. Other preload strategies succeed only if already ready. A
                    // plain strategy succeeds only if its adapter already finished loading.
                    // Anything else falls through to the failure below.
                    WMLogUtil.e("----loadAd---\u52a8\u6001\u603b\u8d85\u65f6---\u8d85\u65f6\u9636\u6bb5\uff1a" + timeoutStage + "  thread:\uff1a" + Thread.currentThread() + " loadId\uff1a" + getLoadId(SplashController.this));
                    // The stage value read here is what the failure report carries as its stage
                    // argument.
                    String s = timeoutStage;
                    removeTimeoutMessages(onStrategyLoaded(SplashController.this));
                    setStrategyGroup(strategyGroup);
                    AdStrategy current = SplashController.this.selectTimeoutReuse();
                    if (current != null) {
                        current.setStage(1);
                        if (current.getLoadMode() == 1) {
                            if (current.getFallbackMode() == 1) {
                                if (isWhenSuccessCanReadyToOutStatic(SplashController.this, current)) return;
                            } else if ((current.getFallbackMode() == 0) && current.isPreloadReady()) {
                                adapterDidLoadAdSuccessAd(SplashController.this.getAdapter(current), current);
                                return;
                            }
                        } else if (current.isPreload()) {
                            if (current.isPreloadReady()) {
                                current.setPreloadPending(false);
                                adapterDidLoadAdSuccessAd(SplashController.this.getAdapter(current), current);
                                return;
                            }
                        } else {
                            WMAdBaseAdapter adapter = SplashController.this.getAdapter(current);
                            if (adapter != null && adapter.isLoadSuccess()) {
                                onAdLoadSuccess(adapter, current);
                                return;
                            }
                        }
                    }
                    // Setting Close before stopping the controller makes later success and failure
                    // callbacks from adapters still running return early.
                    adStatus = AdStatus.AdStatusClose;
                    if (null != strategyGroup) {
                        strategyGroup.stopLoading();
                    }
                    SplashController controller = SplashController.this;
                    notifyTimeoutLoss(controller.request, controller.strategyList, getLoadId(controller));
                    SplashController controller2 = SplashController.this;
                    notifyLoadFailureStatic(controller2, WindMillError.ERROR_LOAD_AD_TIME_OUT, controller2.request.getPlacementId(), null, s);
                    return;
                } else if (msg.what == 1003) {
                    // The delay in arg1 is forwarded unchanged. Message 1004 takes the same route
                    // to scheduleSecondTimeout.
                    startFirstTimeout(onStrategyLoaded(SplashController.this), msg.arg1);
                    return;
                } else if (msg.what == 1004) {
                    scheduleSecondTimeout(onStrategyLoaded(SplashController.this), msg.arg1);
                    return;
                }
                // 2000: single adapter load timeout
                if (msg.what == 2000) {
                    try {
                        WMLogUtil.e("----loadAd--\u5355\u5c42\u8d85\u65f6---" + getLoadId(SplashController.this) + Thread.currentThread());
                        final Object obj = msg.obj;
                        if (obj instanceof AdStrategy) {
                            final WMAdapterError error = new WMAdapterError(WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode(), WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getMessage());
                            adapterDidFailToLoadAd(null, (AdStrategy) msg.obj, error);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        };
    }

    public void setSplashListener(SplashListener listener) {
        this.splashListener = listener;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public static ViewGroup getContainer(SplashController controller) {
        return controller.container;
    }

    /**
     * Builds the branded layer on the given root. A full-size, initially invisible RelativeLayout
     * holds innerLayout, where the ad is drawn, above a 100dp white bottom bar with the app icon,
     * the title and an optional description. notifyWinResult prefers innerLayout over splashLayout
     * when showing the ad.
     */
    private void buildSplashView(ViewGroup rootView) {
        containerAdded = true;
        Context context = rootView.getContext();
        splashLayout = new RelativeLayout(context.getApplicationContext());
        // Stays invisible until presentSplash or notifyWinResult sets it to VISIBLE, so nothing
        // shows before an ad is ready.
        splashLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams flp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(splashLayout, flp2);
        final RelativeLayout bottomLayout = new RelativeLayout(context);
        bottomLayout.setId(ClientMetadata.generateViewId());
        innerLayout = new RelativeLayout(context);
        innerLayout.setId(ClientMetadata.generateViewId());
        RelativeLayout.LayoutParams rlpBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlpBottom.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // bottomLayout already has its generated id, so the ABOVE rule can anchor to it. The bar
        // itself is pinned to the bottom when it is added further down.
        rlpBottom.addRule(RelativeLayout.ABOVE, bottomLayout.getId());

        bottomLayout.setBackgroundColor(Color.WHITE);

        // Used in dp for both the square icon and the height of the text row. An empty description
        // gives 60, any other text gives 80.
        float describeHeight;
        WMSplashAdRequest request1 = (WMSplashAdRequest) this.request;
        String describe = request1.getAppDesc();
        if (TextUtils.isEmpty(describe)) {
            this.layoutStyle = 1;
            describeHeight = 60;
        } else {
            describeHeight = 80;
        }
        RelativeLayout textLayout = new RelativeLayout(context.getApplicationContext());
        //addIconView
        addIconView(textLayout, describeHeight);


        LinearLayout textLayoutVertical = new LinearLayout(context.getApplicationContext());
        textLayoutVertical.setOrientation(LinearLayout.VERTICAL);
        //addTitleView
        String title = request1.getAppTitle();
        // addIconView must run before the RIGHT_OF rule below, because it creates splashImage and
        // gives it the id that rule uses.
        addTitleView(textLayoutVertical, title);
        // 10dp in pixels. It serves as the gap between icon and text and as the top margin of the
        // description.
        int marginTop = Dips.asIntPixels(10, context);
        if (this.layoutStyle != 1) {
            //addDescView
            addDescView(textLayoutVertical, describe, marginTop);
        }


        RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp4.leftMargin = marginTop;
        rlp4.addRule(RelativeLayout.RIGHT_OF, splashImage.getId());
        rlp4.addRule(RelativeLayout.CENTER_VERTICAL, splashImage.getId());
        textLayout.addView(textLayoutVertical, rlp4);

        // The text row is as wide as its content and describeHeight dp tall, centred in the bar.
        RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Dips.dipsToIntPixels(describeHeight, context));
        rlp5.addRule(RelativeLayout.CENTER_IN_PARENT);

        bottomLayout.addView(textLayout, rlp5);

        // innerLayout fills everything above the bottom bar.
        splashLayout.addView(innerLayout, rlpBottom);
        RelativeLayout.LayoutParams rlpParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dips.dipsToIntPixels(100, context));
        rlpParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        splashLayout.addView(bottomLayout, rlpParams);

    }


    /**
     * Status goes to Loading first, because the success and failure handlers ignore results unless
     * the status is Loading. Per-load collections and loadTime are cleared so nothing from an
     * earlier load can count toward this one.
     */
    private void startLoad() {
        this.adStatus = AdStatus.AdStatusLoading;
        ClientMetadata.setUserId(this.request.getUserId());
        strategyList.clear();
        strategyByPlacement.clear();
        adapterErrors.clear();
        loadTime = 0;
        loadStrategies();
    }

    /**
     * Sends the load event. load_type is "0" with auto-hide and "1" without. execution_scene is
     * "0" once the strategy config has arrived. is_minor is the inverse of the adult flag.
     * is_unpersonalized is "1" when personalisation is off.
     */
    private void reportLoad(AdStrategy strategy) {
        AdReporter.report("load", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    PointEntityWind wind = (PointEntityWind) object;
                    wind.setLoad_id(getLoadId(SplashController.this));
                    wind.setLoad_type(isAutoHide(SplashController.this) ? "0" : "1");
                    wind.setExecution_scene(isForeground ? "0" : "1");
                    wind.setIs_out_sdk("1");
                    if (null != strategyConfig) {
                        wind.setLoad_model(String.valueOf(strategyConfig.loadModel));
                        wind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                    }
                    HashMap<String, String> options = new HashMap<>();
                    options.put("is_minor", PrivacyConfig.getInstance().isAdult() ? "0" : "1");
                    options.put("is_unpersonalized", !PrivacyConfig.getInstance().isPersonalizedEnabled() ? "1" : "0");
                    options.put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    wind.setOptions(options);
                }
            }
        });
    }

    /**
     * Starts a normal load for one strategy. It returns true only when a bidding strategy's
     * adapter already holds a loaded ad and that result is reused at once. Every other path
     * returns false, including a started load. The timeout handler depends on that distinction.
     */
    private boolean adapterInitAndLoad(AdStrategy strategy) {
        try {
            WMLogUtil.i("----adapterInitAndLoad--name--" + strategy.getName() + " isFailToOut: " + isLoadFinished + " isC2C: " + strategy.isBidding() + " "
                    + Thread.currentThread());
            // With no adapter for the strategy, it fails at once through the normal failure path,
            // which may move the waterfall to the next strategy.
            final String adapterName = AdapterRegistry.findAdapterName(strategy);
            if (TextUtils.isEmpty(adapterName)) {
                WindMillError error = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                adapterDidFailToLoadAd(null, strategy, new WMAdapterError(error.getErrorCode(), error.getMessage()));
                return false;
            }
            WMAdBaseAdapter adapter = initializeChannelAdapter(request, strategy, adapterName, this);
            if (adapter != null) {
                WMAdapterError initError = checkAdapterVersion(adapter, strategy);
                if (initError != null) {
                    adapterDidFailToLoadAd(adapter, strategy, initError);
                    return false;
                }
                // The load id is stamped before the load and win reports so that they carry it.
                request.setLoadId(loadId);
                strategy.setLoadId(loadId);
                reportLoad(strategy);
                reportWinTracking(request, strategy, loadId);
                if (strategy.isBidding()) {
                    if (adapter.isLoadSuccess()) {
                        WMLogUtil.i("Load\u590d\u7528\u5df2\u7ecfLoad\u6210\u529f\u7684\u7684adapter:" + strategy.getName() + ":"
                                + strategy.getUnitId());
                        adapterDidLoadAdSuccessAd(adapter, strategy);
                        return true;
                    }
                    // Once a load error or show error has been delivered, no new network load is
                    // started.
                    if (isLoadFinished) {
                        return false;
                    }
                    WMLogUtil.i("----Load\u590d\u7528\u5df2\u7ecfLoad\u6210\u529f\u7684\u7684adapter:" + strategy.getName() + ":"
                            + strategy.getUnitId() + " " + prepareForBidding(strategy));
                    // A true result from prepareForBidding ends this pass without starting a load.
                    if (prepareForBidding(strategy)) {
                        return false;
                    }
                } else if (isLoadFinished) {
                    return false;
                }
                adapterStartLoad(strategy, adapter);
            } else {
                WindMillError error = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                adapterDidFailToLoadAd(null, strategy, new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }
        } catch (Throwable throwable) {
            // Any throwable during setup becomes an ERROR_AD_REQUEST failure carrying the
            // throwable's message.
            adapterDidFailToLoadAd(null, strategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), throwable.getMessage()));
        }
        return false;
    }

    /**
     * Begins a new load under a new UUID. isForeground stays false until the strategy config
     * arrives, and until then adapter results go to the preload and bid listeners instead of the
     * foreground logic.
     */
    private void loadStrategies() {
        loadId = UUID.randomUUID().toString();
        this.request.setLoadId(loadId);
        this.isForeground = false;
        this.preloadListener = null;
        this.callbackReady = false;
        // The controller and its callback are created once and reused for later loads of this
        // placement. Only start is called again each time.
        if (this.strategyGroup == null) {
            StrategyController.StrategyCallback exitCallback = new StrategyController.StrategyCallback() {

                @Override
                public void onConfigLoaded(List<AdStrategy> strategies, ConcurrencyConfig strategyConfig) {
                    isForeground = true;
                    strategyList = strategies;
                    SplashController.this.strategyConfig = strategyConfig;
                }

                @Override
                public void onAdPreload(AdStrategy strategy, PreloadController.PreloadListener preloadListener) {
                    setPreloadListener(SplashController.this, preloadListener);
                    strategy.loadAndShow = SplashController.this.getLoadAndShow(SplashController.this);
                    WMLogUtil.i("----WMSController--adapterPreloadAd: " + needAsyncLoad(strategy) + " " + strategy.getName());
                    if (!needAsyncLoad(strategy)) {
                        loadBidPrice(strategy, false);
                    } else {
                        SplashController.this.onLoadStepStatic(SplashController.this, 1, strategy);
                    }
                }

                @Override
                public void onAdBidToken(AdStrategy strategy, StrategyController.BidTokenListener tokenListener) {
                    strategy.loadAndShow = SplashController.this.getLoadAndShow(SplashController.this);
                    WMLogUtil.i("----WMSController--adapterLoadBiddingParameter: " + needAsyncLoad(strategy) + " " + strategy.getName());
                    SplashController.this.notifyRemainingBidders(strategy, tokenListener);
                }

                @Override
                public void onAdBidPrice(AdStrategy strategy, StrategyController.BiddingPriceListener biddingPriceListener) {
                    setBidPriceListener(SplashController.this, biddingPriceListener);
                    strategy.loadAndShow = SplashController.this.getLoadAndShow(SplashController.this);
                    WMLogUtil.i("----WMSController--adapterLoadBiddingPrice: " + needAsyncLoad(strategy) + " " + strategy.getName());
                    if (!needAsyncLoad(strategy)) {
                        loadBidPrice(strategy, true);
                    } else {
                        SplashController.this.onLoadStepStatic(SplashController.this, 2, strategy);
                    }
                }

                @Override
                public void onAdBackupPassFilter(AdStrategy anyThinkAdStrategy) {
                    anyThinkAdStrategy.loadAndShow = SplashController.this.getLoadAndShow(SplashController.this);
                    WMLogUtil.i("-------adapterLoadPassFilterBackup-" + anyThinkAdStrategy.getName());
                    if (!(anyThinkAdStrategy.isBidPriceStage() || anyThinkAdStrategy.isPreload())) {
                        if (!needAsyncLoad(anyThinkAdStrategy))
                            isWhenSuccessCanReadyToOutStatic(SplashController.this, anyThinkAdStrategy);
                        else
                            SplashController.this.onLoadStepStatic(SplashController.this, 3, anyThinkAdStrategy);
                    } else {
                        buildBidInfoStatic(SplashController.this, anyThinkAdStrategy);
                    }

                }

                @Override
                public void onAdPassFilter(AdStrategy strategy) {
                    strategy.loadAndShow = SplashController.this.getLoadAndShow(SplashController.this);
                    WMLogUtil.i("----WMSController--adapterLoadPassFilter: " + needAsyncLoad(strategy) + " " + strategy.getName());
                    if (strategy.isPreload()) {
                        buildBidInfoStatic(SplashController.this, strategy);
                    } else {
                        if (!needAsyncLoad(strategy))
                            isWhenSuccessCanReadyToOutStatic(SplashController.this, strategy);
                        else
                            SplashController.this.onLoadStepStatic(SplashController.this, 3, strategy);
                    }
                }

                @Override
                public void onAdFailed(AdStrategy strategy, WindMillError error) {
                    SplashController.this.adapterDidFailToLoadAd(null, strategy, new WMAdapterError(error.getErrorCode(), error.getMessage()));
                }

                @Override
                public void onAllFailed(WindMillError error, String loadId, List<AdStrategy> adStrategies) {
                    isForeground = true;
                    if (getBidListener(SplashController.this) != null)
                        setBidPriceListener(SplashController.this, null);
                    if (!callbackReady) {
                        classifyBidStrategies(adStrategies, request);
                        notifyLoadFailureStatic(SplashController.this, error, request.getPlacementId(), null, null);
                    }
                }
            };
            strategyGroup = new StrategyController(this, exitCallback);
        }
        // Runs on every load and gives the controller this handler, so its timeouts arrive in
        // handleMessage above.
        strategyGroup.start(this.request, this, handler);
    }

    private Drawable getAppIcon(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        PackageManager packageManager = context.getPackageManager();
        return applicationInfo.loadIcon(packageManager);
    }

    /**
     * Square app icon, describeHeight dp on each side, for example 60x60dp when there is no
     * description. Its id is what the text column is placed right of.
     */
    private void addIconView(RelativeLayout relativeLayout, float describeHeight) {
        splashImage = new ImageView(WindMillAd.sharedAds().getContext());
        splashImage.setId(ClientMetadata.generateViewId());
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable icon = getAppIcon(WindMillAd.sharedAds().getContext());
        if (icon != null)
            splashImage.setImageDrawable(icon);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(Dips.dipsToIntPixels(describeHeight, getActivity()), Dips.dipsToIntPixels(describeHeight, getActivity()));
        rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(splashImage, rlp1);
    }

    /**
     * 25sp grey title on one line, cut with an ellipsis after about 10 ems.
     */
    private void addTitleView(LinearLayout textLayoutVertical, String title) {
        titleText = new TextView(WindMillAd.sharedAds().getContext());
        titleText.setText(title);
        titleText.setId(ClientMetadata.generateViewId());
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.parseColor("#535353"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleText.setMaxEms(10);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setSingleLine();
        titleText.setPadding(0, 0, 0, 0);
        titleText.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        textLayoutVertical.addView(titleText, rlp2);
    }

    /**
     * 15sp light-grey description on one line, up to about 20 ems. marginTop is the 10dp gap
     * computed in buildSplashView.
     */
    private void addDescView(LinearLayout textLayoutVertical, String describe, int marginTop) {
        descText = new TextView(WindMillAd.sharedAds().getContext());
        descText.setText(describe);
        descText.setGravity(Gravity.CENTER);
        descText.setTextColor(Color.parseColor("#aaaaaa"));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        descText.setMaxEms(20);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setSingleLine();
        descText.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp3.topMargin = marginTop;
        rlp3.addRule(RelativeLayout.CENTER_IN_PARENT);
        textLayoutVertical.addView(descText, rlp3);
    }

    /**
     * Entry point for both load-and-show and plain load. A ready result is reused when
     * resetLoadState finds a usable adapter and the success is younger than the ready-expiry
     * window. Otherwise the load filters decide between starting a load and reporting a specific
     * error.
     */
    public void loadAndShow(ViewGroup rootView, boolean loadAndShow) {
        this.isLoadFinished = false;
        this.loadAndShow = loadAndShow;

        // Cleared before resetLoadState, which sets it to true only when it finds a ready adapter.
        this.useFirstAsWinner = false;
        boolean isReady = resetLoadState();
        WMLogUtil.i("-----loadAdAndShow isReady " + isReady);
        // A null root keeps whatever container was set before.
        if (rootView != null)
            container = rootView;
        if (isReady) {
            long readyExpired = WMSdkConfig.sharedInstance().getReadyExpired();
            // Example: loadTime 1000, now 5000 and a 10000 ms window give 4000 < 10000, so the
            // cached ad is reused. A loadTime of 0, set after showing, gives a difference far
            // above any window, so the cached ad is not reused.
            if (System.currentTimeMillis() - loadTime < readyExpired) {
                incrementLoadCount(request);
                // Both branches do the same thing, directly on the UI thread or posted to it:
                // report load success, then present if auto-hide is on.
                if (WindMillAd.isMainUI()) {
                    if (splashListener != null)
                        splashListener.onSplashAdSuccessLoad(request.getPlacementId());
                    if (autoHide)
                        presentSplash();
                } else postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (getListenerStatic(SplashController.this) != null)
                            getListenerStatic(SplashController.this).onSplashAdSuccessLoad(request.getPlacementId());
                        if (isAutoHide(SplashController.this))
                            presentSplashStatic(SplashController.this);
                    }
                });
                return;
            }
        }
        FilterResult result = checkLoadFilters(loadAndShow, this.request);
        switch (result) {
            case WindFilterKeepGoing:
                WMLogUtil.i("WindFilterKeepGoing");
                startLoad();
                break;
            case WindFilterInit:
                WMLogUtil.e("WindFilterInit");
                // An empty app id means the SDK was never initialised. Otherwise init was
                // attempted and failed.
                if (TextUtils.isEmpty(WindMillAd.mAppId)) {
                    notifyLoadError(WindMillError.ERROR_NOT_INIT, request.getPlacementId());
                } else {
                    notifyLoadError(WindMillError.ERROR_INIT_EXCEPTION, request.getPlacementId());
                }
                break;
            case WindFilterParameter:
                WMLogUtil.e("WindFilterParameter");
                // Parameter errors are reported with an empty placement id.
                notifyLoadError(WindMillError.ERROR_AD_REQUEST, "");
                break;
            case WindFilterGdpr:
                WMLogUtil.e("WindFilterGdpr");
                notifyLoadError(WindMillError.ERROR_GDPR_DENIED, request.getPlacementId());
                break;
            case WindFilterLoadingBreak:
                WMLogUtil.e("WindFilterLoadingBreak " + request.getPlacementId());
                // For this error and the interval error, notifyLoadError reopens isLoadFinished
                // and skips the teardown, so a load already running is left alone.
                notifyLoadError(WindMillError.ERROR_AD_LOAD_FAIL_LOADING, request.getPlacementId());
                break;
            case WindFilterLoadInterval:
                WMLogUtil.e("WindFilterLoadInterval " + request.getPlacementId());
                notifyLoadError(WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL, request.getPlacementId());
                break;
            default:
                break;
        }
    }

    /**
     * Two paths chosen by isForeground. Before the config arrives, a failure is only forwarded to
     * the bid or preload listener. Afterwards it is checked against the current list and status,
     * recorded, and then either replaced by a fallback, followed by the next strategy, or turned
     * into a no-fill error once every strategy has failed.
     */
    @Override
    public void adapterDidFailToLoadAd(final WMAdBaseAdapter adBaseAdapter, AdStrategy adStrategy, WMAdapterError error) {//load fail
        WMLogUtil.e("adapterDidFailToLoadAd: strategy = [" + adStrategy.getName() + "], error = [" + error + "]");
        try {
            // Exceptions from releasing the adapter are ignored, so failure handling always
            // continues.
            AdapterPool.getInstance().release(adBaseAdapter);
        } catch (Exception e) {
        }
        if (!isForeground) {
            if (adStrategy.isBidding()) {
                if (bidPriceListener != null)
                    bidPriceListener.onBidPriceFailed(adStrategy, error);
            } else if (adStrategy.isPreload()) {
                if (preloadListener != null)
                    preloadListener.onPreloadFailed(adStrategy, error, "ready");
            }
            WMAdSourceStatusListener statusListener = getStatusListener();
            // Per-adapter timeouts are not reported to the source-status listener. The strategy is
            // flagged through setNotified before the call, and the same condition checks
            // isReported first.
            if (statusListener != null && adStrategy.isSourceReportable() && !adStrategy.isReported() && error.getErrorCode() != WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode()) {
                adStrategy.setNotified(true);
                AdInfo info = new AdInfo(adStrategy);
                info.fillData(request);
                statusListener.onAdSourceLoadFailed(info, error);
            }
        } else {
            WMAdSourceStatusListener statusListener = getStatusListener();
            if (statusListener != null && adStrategy.isSourceReportable() && !adStrategy.isReported() && error.getErrorCode() != WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode()) {
                adStrategy.setNotified(true);
                AdInfo info = new AdInfo(adStrategy);
                info.fillData(request);
                statusListener.onAdSourceLoadFailed(info, error);
            }

            if (!adStrategy.isPreloadFailed()) {
                reportError(adStrategy, "ready", error.getErrorCode(), error.getExternalErrorCode(), error.getMessage());
            }

            // Failures from strategies outside the current list, such as those from an earlier
            // load, are ignored.
            if (strategyList != null && !strategyList.contains(adStrategy)) {
                WMLogUtil.i(WMLogUtil.TAG, "adapterDidFailToLoadAd but is not current stage");
                return;
            }

            // Cancels this strategy's own 2000 timeout so it cannot produce a second failure.
            handler.removeMessages(2000, adStrategy);
            if (this.adStatus == AdStatus.AdStatusReady || this.adStatus == AdStatus.AdStatusClose) {
                WMLogUtil.i(WMLogUtil.TAG, "splash ad has ready or closed");
                return;
            }

            if (this.adStatus != AdStatus.AdStatusLoading) {
                WMLogUtil.i("not do splashAd load ad");
                return;
            }
            // Keyed by name and unit id, for example "x-7", so repeated failures of one source
            // count once toward the total.
            adapterErrors.put(adStrategy.getName() + "-" + adStrategy.getUnitId(), error);
            adStrategy.setLoadResult(true, error);
            if (adStrategy.isBidPriceStage()) {
                // While a bid token or preload result is still pending, the flag is cleared and
                // handling stops here without advancing the waterfall.
                if (adStrategy.isBidTokenPending()) {
                    adStrategy.setBidTokenPending(false);
                    return;
                }
            } else if (adStrategy.isPreload()) {
                if (preloadListener != null) {
                    preloadListener.onPreloadStep(adStrategy);
                }
                if (adStrategy.isPreloadPending()) {
                    adStrategy.setPreloadPending(false);
                    return;
                }
            }

            // A fallback strategy found here is treated as this load's success.
            AdStrategy next = findFallbackStrategy(strategyGroup, adStrategy);
            if (null != next) {
                adapterDidLoadAdSuccessAd(getAdapter(next), next);
                return;
            }

            WMLogUtil.i(WMLogUtil.TAG, "loadErrorADStrategy: " + adapterErrors.size());
            // Example: three strategies and two recorded errors means the controller loads the
            // next one. A third error sends a no-fill failure instead.
            if (adapterErrors.size() < strategyList.size()) {
                StrategyController controller = strategyGroup;
                if (null != controller) {
                    controller.loadNext(adStrategy);
                }
            } else {
                // Removes every pending 2000 message, not only this strategy's, before the final
                // failure.
                handler.removeMessages(2000);
                removeTimeoutMessages(handler);
                notifyLoadFailure(WindMillError.ERROR_AD_NO_FILL.copy(), request.getPlacementId(), adStrategy, null);
            }
        }
    }

    /**
     * Wraps the adapter's error in a copy of the play error. For example, code 5 with message "x"
     * becomes "{error_code: 5, message: x}". The show-error path then makes sure the app hears
     * about it once.
     */
    @Override
    public void adapterDidFailToPlayingAd(WMAdBaseAdapter adBaseAdapter, AdStrategy strategy, WMAdapterError error) {
        WindMillError playError = WindMillError.ERROR_AD_PLAY.copy();
        playError.setMessage("{error_code: " + error.getErrorCode() + ", message: " + error.getMessage() + "}");
        reportError(strategy, "play", error.getErrorCode(), error.getExternalErrorCode(), error.getMessage());
        notifyShowError(playError, request.getPlacementId());
    }

    /**
     * Reports the click, with the request options serialised as JSON when possible, then passes
     * the click to the app.
     */
    @Override
    public void adapterDidAdClick(WMAdBaseAdapter adBaseAdapter, AdStrategy strategy, Map<String, String> extra) {//ad click
        updateAdInfo(request, strategy);
        AdReporter.report("click", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    PointEntityWind wind = (PointEntityWind) object;
                    wind.setLoad_id(getLoadId(SplashController.this));
                    wind.setCurrency_coefficient(String.valueOf(strategy.getCurrencyCoefficient()));
                    Float aFloat = strategy.getExchangeRate();
                    if (aFloat != null)
                        wind.setExchange_rate(String.valueOf(aFloat));
                    try {
                        JSONObject jsonObject = new JSONObject(SplashController.this.request.getOptions());
                        wind.getOptions().put("request_options", jsonObject.toString());
                    } catch (Throwable throwable) {
                    }
                    wind.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    fillRequestId(adBaseAdapter, wind);
                }
            }
        });
        if (splashListener != null)
            splashListener.onSplashAdClicked(adInfo);
    }

    @Override
    public void adapterDidAdClickDownload(WMAdBaseAdapter adBaseAdapter, AdStrategy anyThinkAdStrategy) {//begin download

    }

    /**
     * Hides the layer, tells the app, reports the close and tears everything down. getSplashEyeAd
     * is read before resetState destroys the adapters.
     */
    @Override
    public void adapterDidCloseAd(WMAdBaseAdapter adBaseAdapter, AdStrategy strategy) {//ad close

        updateAdInfo(request, strategy);
        // Hidden unless disableAutoHide is set and the app supplied its own container.
        if (!disableAutoHide || containerAdded) {
            if (null != splashLayout)
                splashLayout.setVisibility(View.GONE);
        }

        if (splashListener != null)
            splashListener.onSplashClosed(this.adInfo, adBaseAdapter.getSplashEyeAd());
        AdReporter.report("close", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    PointEntityWind wind = (PointEntityWind) object;
                    wind.setLoad_id(getLoadId(SplashController.this));
                    wind.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    fillRequestId(adBaseAdapter, wind);
                }
            }
        });
        // A close always ends the session. All adapters are destroyed and the status returns to
        // None.
        resetState(false, strategy);
    }

    @Override
    public void adapterDidShowLangPageAd(WMAdBaseAdapter adBaseAdapter, AdStrategy anyThinkAdStrategy, Map map) {

    }

    @Override
    public void adapterDidRewardAd(WMAdBaseAdapter adBaseAdapter, AdStrategy strategy, boolean rewarded) {//do not reward
    }

    /**
     * Only reported. Closing is left to adapterDidCloseAd.
     */
    @Override
    public void adapterDidSkipAd(WMAdBaseAdapter adBaseAdapter, AdStrategy strategy) {//skipAd
        AdReporter.report("skip", request, strategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    PointEntityWind wind = (PointEntityWind) object;
                    wind.setLoad_id(getLoadId(SplashController.this));
                    fillRequestId(adBaseAdapter, wind);
                }
            }
        });
    }

    /**
     * Impression: creates adInfo before the listener gets it, records a frequency entry for
     * channel, placement and unit, and sends the start events.
     */
    @Override
    public void adapterDidStartPlayingAd(WMAdBaseAdapter adBaseAdapter, AdStrategy strategy, Map<String, String> extra) {//start Play
        createAdInfo(request, strategy);
        FreEntity entity = new FreEntity(strategy.getChannelId(), request.getPlacementId(), strategy.getUnitId());
        FreqStrategyManager.getInstance().record(entity);
        trackEvent("start", strategy, request);
        reportAdEvent(adBaseAdapter, "start", strategy, extra);
        AdEventReporter.getInstance().report(1, request.getPlacementId(), strategy, getRequestId(adBaseAdapter));
        if (splashListener != null)
            splashListener.onSplashAdSuccessPresent(adInfo);

    }

    @Override
    public void adapterDidPlayEndAd(WMAdBaseAdapter adBaseAdapter, AdStrategy anyThinkAdStrategy) {//end Play

    }

    /**
     * Returns true only when the status is Ready and some strategy in the list is in the ready
     * map, is not blocked, passes StrategyChecker and has an adapter reporting isReady. That also
     * marks the first ready strategy as the winner. When the status is Ready but no strategy
     * qualifies, a not-ready error is reported.
     */
    public boolean resetLoadState() {
        try {
            if (adStatus != AdStatus.AdStatusReady) {
                return false;
            }
            if (strategyList != null) {
                for (AdStrategy adStrategy : strategyList) {
                    ConfigHolder holder = getSecondCallback();
                    WindMillError error = StrategyChecker.checkStrategy(adStrategy, holder != null ? holder.getConfig() : null);
                    if (strategyByPlacement.containsValue(adStrategy) && !adStrategy.isBlocked() && error == null) {
                        WMAdBaseAdapter adBaseAdapter = getAdapter(adStrategy);
                        if (adBaseAdapter != null && adBaseAdapter.isReady(adStrategy)) {
                            useFirstAsWinner = true;
                            return true;
                        }
                    }
                }
            }
            reportError(null, "ready", WindMillError.ERROR_ALLAD_NOT_READY.getErrorCode(), "", WindMillError.ERROR_AD_PLAY_NETWORK_NOT_READY.getMessage());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Loser notices and stopLoading run before the status check, so they also happen when a second
     * success arrives after the first. The status checks that follow make sure the ready callback
     * fires only once per load.
     */
    public void onAdLoadSuccess(WMAdBaseAdapter adBaseAdapter, AdStrategy strategy) {
        notifyLoseStrategies(request, strategyList, strategy, loadId);
        if (null != strategyGroup) {
            strategyGroup.stopLoading();
        }

        if (adStatus == AdStatus.AdStatusReady || adStatus == AdStatus.AdStatusClose) {
            WMLogUtil.i("has send notify splashAd load success,F don't do again");
            return;
        }
        if (this.adStatus != AdStatus.AdStatusLoading) {
            WMLogUtil.i("not do splashAd load ad");
            return;
        }
        this.adStatus = AdStatus.AdStatusReady;
        removeTimeoutMessages(handler);
        // This timestamp opens the reuse window that loadAndShow checks.
        loadTime = System.currentTimeMillis();
        handleAdReady(adBaseAdapter, strategy, loadId, request);
        if (splashListener != null) {
            // Both the app callback and auto-present run on the main thread. An exception in
            // either is turned into a load error with the exception's message.
            postToMain(() -> {
                try {
                    getListenerStatic(SplashController.this).onSplashAdSuccessLoad(request.getPlacementId());
                    if (isAutoHide(SplashController.this)) {
                        presentSplashStatic(SplashController.this);
                    }
                } catch (Exception e) {
                    WindMillError error = WindMillError.getWindAdError(WindMillError.ERROR_AD_PLAY.getErrorCode());
                    if (error != null) {
                        error.setMessage(e.getMessage());
                        notifyLoadErrorStatic(SplashController.this, error, SplashController.this.request.getPlacementId());
                    }
                }
            });
        }
    }

    /**
     * Show flow. containerAdded is cleared because attachToContainer sets it again when it adds
     * its own layer. The callback enters full-screen when a title is set or there is no container,
     * adds the layer, shows the ad, zeroes loadTime so the result is not reused, and moves the
     * status to Playing.
     */
    private void presentSplash() {
        try {
            containerAdded = false;
            getReadyStrategy(new PlayCallback() {
                @Override
                public boolean onReady(WMAdBaseAdapter adapter, AdStrategy strategy) {
                    try {
                        // A strategy with status 5 is passed over, and getReadyStrategy tries the
                        // next ready one.
                        if (strategy != null && strategy.getStatus() == 5) {
                            return false;
                        }
                        String title = request instanceof WMSplashAdRequest ? ((WMSplashAdRequest) request).getAppTitle() : null;
                        if (!TextUtils.isEmpty(title) || getContainer(SplashController.this) == null) {
                            applyFullscreenStatic(SplashController.this);
                        }
                        attachStatic(SplashController.this);
                        if (getSplashLayout(SplashController.this) != null) {
                            getSplashLayout(SplashController.this).setVisibility(View.VISIBLE);
                        }
                        strategy.release();
                        setLoadTime(SplashController.this, 0);
                        reportAdEventStatic(SplashController.this, null, "vopen", strategy, null);
                        // On the main thread, notifyWinResult shows the ad directly. Otherwise the
                        // show is posted, drawing into innerLayout if present or splashLayout if
                        // not.
                        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                            notifyWinResultStatic(SplashController.this, strategy, adapter);
                        } else {
                            postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    RelativeLayout view = getInnerLayout(SplashController.this) != null
                                            ? getInnerLayout(SplashController.this) : getSplashLayout(SplashController.this);
                                    adapter.showInnerAd(getActivity(), view, strategy);
                                }
                            });
                        }
                        adStatus = AdStatus.AdStatusPlaying;
                        return true;
                    } catch (Exception e) {
                        WindMillError error = WindMillError.getWindAdError(WindMillError.ERROR_AD_PLAY.getErrorCode());
                        if (error != null) {
                            error.setMessage(e.getMessage());
                            notifyShowErrorStatic(SplashController.this, error, request.getPlacementId());
                        }
                        return false;
                    }
                }

                @Override
                public void onError(WindMillError error) {
                    notifyShowErrorStatic(SplashController.this, error, request.getPlacementId());
                }
            });
        } catch (Exception e) {
            WMLogUtil.i("-------WMSplashAdController e " + e.getMessage());
        }
    }

    /**
     * Static pass-throughs like this one give the handler and anonymous classes short access to
     * private members. Each only forwards its arguments.
     */
    public static void attachStatic(SplashController controller) {
        controller.attachToContainer();
    }

    public static void notifyShowErrorStatic(SplashController controller, WindMillError error, String placementId) {
        controller.notifyShowError(error, placementId);
    }

    /**
     * Shares the isLoadFinished flag with notifyLoadError, so after either error has been sent the
     * other stays silent. The flag is set even when there is no shared handler to post on.
     */
    private void notifyShowError(WindMillError error, String placementId) {
        WMLogUtil.e("onSplashShowError: " + error + " :placementId: " + placementId);
        if (isLoadFinished) return;
        isLoadFinished = true;
        if (WindMillAd.sharedAds().getHandler() != null)
            WindMillAd.sharedAds().getHandler().post(() -> {
                if (splashListener != null) {
                    splashListener.onSplashAdFailToPresent(error, placementId);
                }
            });
    }

    public static void buildBidInfoStatic(SplashController controller, AdStrategy adStrategy) {
        controller.buildBidInfo(adStrategy);
    }

    /**
     * Sets the app's container, then adds the splash layer at once.
     */
    public void attachContainer(ViewGroup container) {
        this.container = container;
        attachToContainer();
    }

    /**
     * With no app title or no activity, the ad goes straight into the container. Otherwise the
     * branded layer is built on the activity's decor view. Any exception is reported to the app as
     * a play failure.
     */
    private void attachToContainer() {
        try {
            Activity activity = getActivity();
            String title = null;
            if (request instanceof WMSplashAdRequest) {
                title = ((WMSplashAdRequest) request).getAppTitle();
            }
            if (TextUtils.isEmpty(title) || activity == null) {
                directShow();
            } else {
                buildSplashView((ViewGroup) activity.getWindow().getDecorView());
            }
        } catch (Exception e) {
            if (splashListener != null && request != null) {
                splashListener.onSplashAdFailToLoad(WindMillError.ERROR_AD_PLAY, request.getPlacementId(), loadAndShow);
            }
        }
    }

    /**
     * With no container, it falls back to the activity's decor view and sets containerAdded so the
     * layer is hidden on close. With neither container nor activity, the app gets a load failure.
     * innerLayout is not touched here.
     */
    private void directShow() {
        Activity activity = getActivity();
        if (container == null && activity != null) {
            containerAdded = true;
            container = (ViewGroup) activity.getWindow().getDecorView();
        }
        if (container != null) {
            splashLayout = new RelativeLayout(container.getContext());
            splashLayout.setVisibility(View.INVISIBLE);
            splashLayout.setId(ClientMetadata.generateViewId());
            RelativeLayout.LayoutParams flp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            container.addView(splashLayout, flp2);
            container.setVisibility(View.VISIBLE);
        } else {
            WindMillError error = WindMillError.ERROR_AD_PLAY.copy();
            error.setMessage("can't find Activity or ad Container");
            if (splashListener != null && this.request != null) {
                splashListener.onSplashAdFailToLoad(error, this.request.getPlacementId(), loadAndShow);
            }

        }
    }

    public static long setLoadTime(SplashController controller, long loadTime) {
        controller.loadTime = loadTime;
        return (loadTime);
    }

    public static Handler onStrategyLoaded(SplashController controller) {
        return controller.handler;
    }

    /**
     * Draws into innerLayout when the branded layer exists, otherwise into splashLayout. If
     * neither exists nothing is shown. A thrown exception becomes a play error only when a
     * listener is set.
     */
    private void notifyWinResult(AdStrategy strategy, WMAdBaseAdapter adapter) {
        try {
            WMLogUtil.i("----------showInnerAd " + (this.innerLayout != null));
            RelativeLayout view = (innerLayout != null) ? innerLayout : splashLayout;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                adapter.showInnerAd(getActivity(), view, strategy);
            }
        } catch (Exception error) {
            if (splashListener != null) {
                notifyLoadError(WindMillError.ERROR_AD_PLAY, request.getPlacementId());
            }
        }

    }

    public static SplashListener getListenerStatic(SplashController controller) {
        return controller.splashListener;
    }

    public static String getLoadId(SplashController controller) {
        return controller.loadId;
    }

    public static boolean getLoadAndShow(SplashController controller) {
        return controller.loadAndShow;
    }

    /**
     * Sets the per-adapter timeout, replacing any earlier one for the same strategy. For example,
     * a strategy timeout of 0 gives 3000 ms and 5000 gives 5000 ms. A bidding strategy whose key
     * is already in initializedKeys, added by loadBidPrice, gets no new start callbacks.
     */
    private void adapterStartLoad(AdStrategy strategy, WMAdBaseAdapter adapter) {
        handler.removeMessages(2000, strategy);
        Message msg = Message.obtain(handler, 2000, strategy);
        int time = strategy.getTimeoutMillis();
        long temp = (time == 0) ? timeoutMillis : strategy.getTimeoutMillis();
        handler.sendMessageDelayed(msg, temp);
        AdapterPool.getInstance().add(adapter);
        WMAdSourceStatusListener statusListener = getStatusListener();
        strategy.markLoading(true);
        if (statusListener != null) {
            AdInfo info = new AdInfo(strategy);
            info.fillData(request);

            if (strategy.isBidding()) {
                if (!initializedKeys.contains(strategy.getKey())) {
                    statusListener.onAdSourceBiddingStart(info);
                    statusListener.onAdSourceLoadStart(info);
                }
            } else {
                statusListener.onAdSourceLoadStart(info);
            }
        }
        WMLogUtil.i("-----Adapter--loadInnerAd: " + Thread.currentThread().getName() + "  " + isLoadFinished);
        if (!isLoadFinished) {
            boolean isNeedUILoadAd = isSupportedChannel(strategy);
            // Channels chosen by isSupportedChannel load on the main thread and read the container
            // when the task runs. The others load on the calling thread.
            if (isNeedUILoadAd) {

                postToMain(() -> {
                    adapter.loadInnerAd(getActivityForScene(strategy.getChannelId()), getContainer(SplashController.this), SplashController.this.request, strategy, false);
                    notifyLateLoss(strategy, adapter);
                });
            } else {
                adapter.loadInnerAd(getActivityForScene(strategy.getChannelId()), container, SplashController.this.request, strategy, false);
                notifyLateLoss(strategy, adapter);
            }
        }
    }

    /**
     * Delivers one load failure per load and then tears down. For the loading and interval errors
     * it reopens isLoadFinished and skips teardown, because a load for this placement is still
     * running or allowed later.
     */
    private void notifyLoadError(WindMillError error, String placementId) {
        WMLogUtil.e("onSplashError: " + error + " :placementId: " + placementId);
        if (isLoadFinished) return;
        isLoadFinished = true;
        if (WindMillAd.sharedAds().getHandler() != null)
            WindMillAd.sharedAds().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (splashListener != null)
                        splashListener.onSplashAdFailToLoad(error, placementId, getLoadAndShow(SplashController.this));
                }
            });
        if ((error != null && error.getErrorCode() == WindMillError.ERROR_AD_LOAD_FAIL_LOADING.getErrorCode()) || (error != null && error.getErrorCode() == WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL.getErrorCode())) {
            isLoadFinished = false;
            return;
        }
        removeTimeoutMessages(handler);
        resetState(false, null);
    }

    /**
     * Logs the waterfall result with the stage and strategy, then hands the error to
     * notifyLoadError. Exceptions are caught so the caller, often the timeout handler, keeps
     * running.
     */
    private void notifyLoadFailure(WindMillError error, String placementId, AdStrategy strategy, String stage) {
        try {
            logCallbackError(strategy, strategyGroup != null ? strategyGroup.getWaterfall() : null, loadId, request, error, stage);
            this.notifyLoadError(error, placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the adapter for a bid token and relays the result to the controller's token listener. A
     * success with null extras counts as failure code 1. Failures are also sent to the
     * source-status listener as adapter-load errors.
     */
    public void notifyRemainingBidders(AdStrategy strategy, StrategyController.BidTokenListener bidTokenListener) {
        try {
            WMLogUtil.i("------------adapterLoadBidToken------------" + strategy.getName());
            final String adapterName = AdapterRegistry.findAdapterName(strategy);
            if (!TextUtils.isEmpty(adapterName)) {
                WMAdBaseAdapter adapter = initializeChannelAdapter(request, strategy, adapterName, this);
                if (adapter != null) {
                    request.setLoadId(loadId);
                    strategy.markLoading(true);
                    strategy.setLoadId(loadId);
                    WMAdSourceStatusListener statusListener = getStatusListener();
                    AdInfo info = new AdInfo(strategy);
                    info.fillData(request);
                    if (statusListener != null) {
                        statusListener.onAdSourceBiddingStart(info);
                    }
                    adapter.loadBidding(info, getActivityForScene(strategy.getChannelId()), this.request, strategy, new StrategyController.BidTokenListener() {
                        @Override
                        public void onBidTokenSuccess(AdInfo info, AdStrategy strategy, Map<String, String> extra) {
                            if (extra == null) {
                                if (bidTokenListener != null)
                                    bidTokenListener.onBidTokenFail(info, strategy, 1, "adapterLoadBidToken is null");
                                if (statusListener != null) {
                                    statusListener.onAdSourceBiddingFailed(info, new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adapterLoadBidToken is null"));
                                }
                            } else {
                                if (bidTokenListener != null) {
                                    bidTokenListener.onBidTokenSuccess(info, strategy, extra);
                                }
                            }
                        }

                        @Override
                        public void onBidTokenFail(AdInfo info, AdStrategy strategy, int errorCode, String failInfo) {
                            if (bidTokenListener != null)
                                bidTokenListener.onBidTokenFail(info, strategy, errorCode, failInfo);
                            if (statusListener != null) {
                                statusListener.onAdSourceBiddingFailed(info, new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adapterLoadBidToken is null"));
                            }
                        }
                    });
                }
            }
        } catch (Throwable error) {
            WMLogUtil.e(error.getMessage());
        }
    }

    public static boolean isAutoHide(SplashController controller) {
        return controller.autoHide;
    }

    public static boolean isWhenSuccessCanReadyToOutStatic(SplashController controller, AdStrategy anyThinkAdStrategy) {
        return controller.adapterInitAndLoad(anyThinkAdStrategy);
    }

    public static void applyFullscreenStatic(SplashController controller) {
        controller.applyFullscreen();
    }

    /**
     * Hides the navigation bar in immersive mode and adds the full-screen flag on the activity's
     * window. Nothing here restores them.
     */
    private void applyFullscreen() {
        Activity activity = this.getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void presentSplashStatic(SplashController controller) {
        controller.presentSplash();
    }

    public static RelativeLayout getSplashLayout(SplashController controller) {
        return controller.splashLayout;
    }

    public static RelativeLayout getInnerLayout(SplashController controller) {
        return controller.innerLayout;
    }

    /**
     * Hands this request and controller to SplashLoader.
     */
    public void reportBidResultFail() {
        SplashLoader.getInstance().load((WMSplashAdRequest) request, this);
    }

    /**
     * Error reports carry the load id, and execution_scene "0" once the config has arrived.
     */
    private void reportError(AdStrategy strategy, String type, int errorCode, String erroExtra, String erroMesage) {
        AdReporter.report("error", type, request, strategy, strategyGroup, errorCode, erroExtra, erroMesage, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    PointEntityWind wind = (PointEntityWind) object;
                    wind.setLoad_id(getLoadId(SplashController.this));
                    wind.setExecution_scene(isForeground ? "0" : "1");
                }
            }
        });
    }

    /**
     * Loads one strategy for the preload stage (isBidding false) or bid-price stage (true). Setup
     * failures go to the stage listener through notifyPreloadFailure, not the waterfall failure
     * path. No per-adapter 2000 timeout is set here. The key is added to initializedKeys so a
     * later adapterStartLoad does not repeat the start callbacks.
     */
    public void loadBidPrice(AdStrategy currentAdStrategy, boolean isBidding) {
        try {
            WMLogUtil.i("-----adapterLoadBidPrice--name: " + (currentAdStrategy != null ? currentAdStrategy.getName() : "name null") + ":" + isBidding);
            final String adapterName = AdapterRegistry.findAdapterName(currentAdStrategy);
            if (TextUtils.isEmpty(adapterName)) {
                final WindMillError error = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                this.notifyPreloadFailure(isBidding, currentAdStrategy, new WMAdapterError(error.getErrorCode(), error.getMessage()));
            } else {
                final WMAdBaseAdapter adapter = initializeChannelAdapter(request, currentAdStrategy, adapterName, this);
                if (adapter != null) {
                    reportLoad(currentAdStrategy);
                    request.setLoadId(loadId);
                    currentAdStrategy.setLoadId(loadId);
                    currentAdStrategy.markLoading(true);
                    initializedKeys.add(currentAdStrategy.getKey());
                    WMAdSourceStatusListener statusListener = getStatusListener();
                    if (statusListener != null) {
                        AdInfo info = new AdInfo(currentAdStrategy);
                        info.fillData(request);
                        if (isBidding) {
                            statusListener.onAdSourceBiddingStart(info);
                        }
                        statusListener.onAdSourceLoadStart(info);
                    }
                    AdapterPool.getInstance().add(adapter);
                    WMLogUtil.i("-----adapterLoadBidPrice  isNeedUILoadAd:" + isSupportedChannel(currentAdStrategy) + " " + Thread.currentThread());
                    boolean isNeedUILoadAd = isSupportedChannel(currentAdStrategy);
                    if (isNeedUILoadAd) {
                        postToMain(() -> {
                            adapter.loadInnerAd(getActivityForScene(currentAdStrategy.getChannelId()), getContainer(SplashController.this), SplashController.this.request, currentAdStrategy, isBidding);
                            notifyLateLoss(currentAdStrategy, adapter);
                        });
                    } else {
                        adapter.loadInnerAd(getActivityForScene(currentAdStrategy.getChannelId()), container, this.request, currentAdStrategy, isBidding);
                        notifyLateLoss(currentAdStrategy, adapter);
                    }
                } else {
                    WindMillError error = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                    this.notifyPreloadFailure(isBidding, currentAdStrategy, new WMAdapterError(error.getErrorCode(), error.getMessage()));
                }
            }
        } catch (Throwable error) {
            this.notifyPreloadFailure(isBidding, currentAdStrategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), error.getMessage()));
        }
    }

    /**
     * Routes a failure to the listener matching the stage. Nothing happens when that listener is
     * null.
     */
    private void notifyPreloadFailure(boolean isBidding, AdStrategy strategy, WMAdapterError error) {
        if (isBidding) {
            if (bidPriceListener != null) {
                bidPriceListener.onBidPriceFailed(strategy, error);
            }
        } else {
            if (preloadListener != null) {
                preloadListener.onPreloadFailed(strategy, error, "ready");
            }
        }
    }

    public static StrategyController.BiddingPriceListener getBidListener(SplashController controller) {
        return controller.bidPriceListener;
    }

    /**
     * Setters return the value they store so call sites can use them as expressions.
     */
    public static StrategyController.BiddingPriceListener setBidPriceListener(SplashController controller, StrategyController.BiddingPriceListener bidPriceListener) {
        controller.bidPriceListener = bidPriceListener;
        return bidPriceListener;
    }

    public static PreloadController.PreloadListener setPreloadListener(SplashController controller, PreloadController.PreloadListener preloadListener) {
        controller.preloadListener = preloadListener;
        return preloadListener;
    }

    /**
     * Ends the session. Status goes to None, auto-hide back on and the layer is hidden, subject to
     * disableAutoHide. Every strategy is released and its adapter taken out of the pool and
     * destroyed, the controller is released and views are dropped. Only then is the destroy
     * reported. A cached ready ad cannot be reused afterwards.
     */
    public void resetState(boolean isBidding, final AdStrategy winStrategy) {
        loadTime = 0;
        adStatus = AdStatus.AdStatusNone;
        container = null;
        autoHide = true;
        if (!disableAutoHide || containerAdded) {
            if (null != splashLayout)
                splashLayout.setVisibility(View.GONE);
        }

        if (strategyList != null) {
            for (AdStrategy strategy : strategyList) {
                if (strategy != null) {
                    strategy.release();
                    WMAdBaseAdapter adapter = getAdapter(strategy);
                    if (null != adapter) {
                        WMLogUtil.i(WMLogUtil.TAG, "controller destroy adAdapter destroy:" + adapter.getClass().getSimpleName());
                        AdapterPool.getInstance().release(adapter);
                        adapter.destroy();
                    }
                }
            }
        }

        if (null != strategyGroup) {
            strategyGroup.release();
        }
        innerLayout = null;
        splashLayout = null;
        container = null;
        reportDestroy(isBidding, loadId, request, winStrategy);
        destroyAdapters();
    }


    /**
     * Only reports readiness to the status listener and analytics. Status does not change here;
     * success handling is in adapterDidLoadAdSuccessAd.
     */
    @Override
    public void adapterDidLoadAdReady(WMAdBaseAdapter adBaseAdapter, AdStrategy adStrategy) {
        try {
            WMLogUtil.i(WMLogUtil.TAG, "adapterDidLoadAdReady() called with: strategy = [" + adStrategy.getName() + "] " + adStrategy.getEcpm());
            WMAdSourceStatusListener statusListener = getStatusListener();
            if (statusListener != null && adStrategy.isSourceReportable() && !adStrategy.isReported()) {
                adStrategy.setNotified(true);
                AdInfo info = new AdInfo(adStrategy);
                info.fillData(request);
                statusListener.onAdSourceLoadSuccess(info);
            }

            AdReporter.report("ready", request, adStrategy, strategyGroup, new AdReporter.ExtraCallback() {
                @Override
                public void onAddExtra(Object object) {
                    if (object instanceof PointEntityWind) {
                        PointEntityWind wind = (PointEntityWind) object;
                        wind.setLoad_id(getLoadId(SplashController.this));
                        wind.setExecution_scene(isForeground ? "0" : "1");
                        if (null != strategyConfig) {
                            wind.setLoad_model(String.valueOf(strategyConfig.loadModel));
                            wind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                        }
                        fillRequestId(adBaseAdapter, wind);
                    }
                }
            });

            AdEventReporter.getInstance().report(0, request.getPlacementId(), adStrategy, getRequestId(adBaseAdapter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Before the config arrives, successes go only to the preload listener. After that, a success
     * from the current list cancels its timeout, honours pending bid-token or preload flags,
     * stores the adapter's ready time and channel object, and adds the strategy to the ready map
     * under its key. canReadyToOutOnSuccess then decides whether to finish the load now.
     */
    @Override
    public void adapterDidLoadAdSuccessAd(WMAdBaseAdapter adBaseAdapter, AdStrategy adStrategy) {
        WMLogUtil.i("---adapterDidLoadAdSuccessAd() called with: strategy = [" + adStrategy.getName() + "] " + this.isForeground);
        if (!this.isForeground) {
            if (preloadListener != null) {
                preloadListener.onPreloadSuccess(adStrategy, adBaseAdapter);
            }
        } else {
            if (strategyList != null && !strategyList.contains(adStrategy)) {
                WMLogUtil.i(WMLogUtil.TAG, "adapterDidLoadAdSuccessAd but is not current stage");
                return;
            }

            handler.removeMessages(2000, adStrategy);
            adStrategy.setLoadSuccess(true);
            if (adStrategy.isBidPriceStage()) {
                if (adStrategy.isBidTokenPending()) {
                    adStrategy.setBidTokenPending(false);
                    return;
                }
            } else if (adStrategy.isPreload()) {
                if (preloadListener != null) {
                    preloadListener.onPreloadStep(adStrategy);
                }
                if (adStrategy.isPreloadPending()) {
                    adStrategy.setPreloadPending(false);
                    return;
                }
            }

            if (null != adBaseAdapter) {
                adStrategy.setAdapterReadyTime(adBaseAdapter.getAdapterReadyTime());
            }
            if (strategyByPlacement != null) {
                if (adStrategy.getChannelObject() == null && adBaseAdapter != null) {
                    adStrategy.setChannelObject(adBaseAdapter.getChannelObject(), AdStrategy.channelIds.contains(Integer.valueOf(adStrategy.getChannelId())));
                }
                // Keyed by strategy key, so a repeat success for the same key replaces the entry.
                strategyByPlacement.put(adStrategy.getKey(), adStrategy);
            }
            if (canReadyToOutOnSuccess(strategyGroup, adStrategy)) {
                onAdLoadSuccess(adBaseAdapter, adStrategy);
            }
        }
    }

    /**
     * The same price string is stored as both the bid price and the bid response before it goes to
     * the bid listener.
     */
    @Override
    public void adapterDidLoadBiddingPriceSuccess(WMAdBaseAdapter adBaseAdapter, AdStrategy strategy, String bidPrice) {
        if (strategy != null) {
            WMLogUtil.d("--Splash--PriceSuccess strategy " + strategy.getName() + " P:" + bidPrice + " " + strategy.getUnitId() + " " + (bidPriceListener != null));
            strategy.setBidPrice(bidPrice);
            strategy.setBidResponse(bidPrice);
            if (bidPriceListener != null)
                bidPriceListener.onBidPriceLoaded(strategy, bidPrice);
        }
    }

    /**
     * 获取当前可以用的广告源
     */
    @Override
    public List<AdInfo> getAdInfoList() {
        // Returns null unless the status is Ready and the ready map has entries. Otherwise one
        // AdInfo per ready strategy, in HashMap order.
        try {
            if (adStatus != AdStatus.AdStatusReady) {
                return null;
            }
            if (strategyByPlacement != null && strategyByPlacement.size() > 0) {
                List<AdInfo> list = new ArrayList<>();
                for (Map.Entry<String, AdStrategy> entry : strategyByPlacement.entrySet()) {
                    AdStrategy strategy = entry.getValue();
                    AdInfo info = new AdInfo(strategy);
                    info.fillData(request);
                    list.add(info);
                }
                return list;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return null;
    }

    /**
     * With no stored activity, the one owning the container view is used.
     */
    @Override
    public Activity getActivity() {
        Activity activity = super.getActivity();
        if (activity == null) {
            return ViewUtil.getActivityFromView(container);
        }
        return activity;
    }

    /**
     * Guards run in order: Ready status, non-empty list, non-empty ready map. Strategies are tried
     * in list order. Not-ready adapters are reported as not ready; blocked strategies that pass
     * the check are reported as expired.
     */
    public void getReadyStrategy(PlayCallback callback) {
        if (adStatus != AdStatus.AdStatusReady) {
            WMLogUtil.e("adStatus not ready  is " + adStatus);
            if (callback != null)
                callback.onError(WindMillError.ERROR_AD_NOT_READY);
            return;
        }
        if (strategyList.isEmpty()) {
            WMLogUtil.e("strategies is empty");
            if (callback != null)
                callback.onError(WindMillError.ERROR_NULL_STRATEGY);
            return;
        }
        if (strategyByPlacement.isEmpty()) {
            WMLogUtil.e("readyList is empty");
            if (callback != null)
                callback.onError(WindMillError.ERROR_AD_NOT_READY);
            return;
        }
        WindMillError error = null;
        for (AdStrategy adStrategy : strategyList) {
            ConfigHolder holder = getSecondCallback();
            error = StrategyChecker.checkStrategy(adStrategy, holder != null ? holder.getConfig() : null);
            if (strategyByPlacement.containsValue(adStrategy)) {
                if (!adStrategy.isBlocked() && error == null) {
                    WMAdBaseAdapter adBaseAdapter = getAdapter(adStrategy);
                    if (adBaseAdapter != null && adBaseAdapter.isReady(adStrategy)) {
                        WMLogUtil.i(WMLogUtil.TAG, "getReadyStrategy isReady true " + adStrategy.getName() + " load Id " + loadId);
                        if (callback != null) {
                            if (callback.onReady(adBaseAdapter, adStrategy)) {
                                return;
                            }
                        }
                    } else {
                        reportError(adStrategy, "play", WindMillError.ERROR_AD_PLAY_NETWORK_NOT_READY.getErrorCode(), "", WindMillError.ERROR_AD_PLAY_NETWORK_NOT_READY.getMessage());
                    }
                } else if (error == null) {
                    reportError(adStrategy, "play", WindMillError.ERROR_AD_PLAY_NETWORK_EXPIRED.getErrorCode(), "", WindMillError.ERROR_AD_PLAY_NETWORK_EXPIRED.getMessage());
                }
            }
        }
        // error holds only the last strategy's check result. Example: for [A, B], A fails the
        // check with E and B passes with an adapter that is not ready, so error is null and the
        // caller gets ERROR_AD_NOT_READY, not E.
        if (callback != null) {
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onError(WindMillError.ERROR_AD_NOT_READY);
            }
        }
    }

    /**
     * The executor is kept through a static weak reference. A new pool is made when the old one
     * was collected or shut down, and then the load task for this tag is submitted.
     */
    private void reportPoint(int tag, AdStrategy adStrategy) {
        try {
            WeakReference<ExecutorService> service = executorRef;
            ExecutorService executor = service != null ? service.get() : null;
            if (executor == null || executor.isShutdown()) {
                executor = createThreadPool("tobid_splash");
                executorRef = new WeakReference<ExecutorService>(executor);
            }
            submitLoadTask(executor, tag, adStrategy, this.request);
        } catch (Exception e) {
        }
    }

    /**
     * Static, so all controllers share one pool while it is still reachable.
     */
    private static WeakReference<ExecutorService> executorRef;

    public static void onLoadStepStatic(SplashController controller, int tag, AdStrategy adStrategy) {
        controller.reportPoint(tag, adStrategy);
    }

    /**
     * Maps the async tags from the strategy callbacks: 1 to preload, 2 to bid price, 3 to a normal
     * load. Other values do nothing.
     */
    @Override
    public void onLoadStep(int step, AdStrategy adStrategy) {
        if (step == 1) {
            this.loadBidPrice(adStrategy, false);
        } else if (step == 2) {
            this.loadBidPrice(adStrategy, true);
        } else if (step == 3) {
            this.adapterInitAndLoad(adStrategy);
        }
    }

    public static void notifyLoadFailureStatic(SplashController controller, WindMillError error, String placementId, AdStrategy strategy, String stage) {
        controller.notifyLoadFailure(error, placementId, strategy, stage);
    }

    public static void notifyLoadErrorStatic(SplashController controller, WindMillError error, String placementId) {
        controller.notifyLoadError(error, placementId);
    }

    public static void reportAdEventStatic(SplashController controller, WMAdBaseAdapter adBaseAdapter, String mode, AdStrategy adStrategy, Map<String, String> extra) {
        controller.reportAdEvent(adBaseAdapter, mode, adStrategy, extra);
    }

    public static void notifyWinResultStatic(SplashController controller, AdStrategy strategy, WMAdBaseAdapter adapter) {
        controller.notifyWinResult(strategy, adapter);
    }

    /**
     * Manual show. Works only when auto-hide is off. A non-null container replaces the one stored.
     */
    public void presentIfReady(ViewGroup container) {
        if (autoHide) {
            return;
        }
        if (container != null)
            this.container = container;
        presentSplash();
    }

    /**
     * offer_id comes from the adapter's extras. active_id is added only for the "start" event. A
     * null adapter, as used for "vopen", is passed unchanged to fillRequestId.
     */
    private void reportAdEvent(WMAdBaseAdapter adBaseAdapter, String mode, AdStrategy adStrategy, Map<String, String> extra) {
        String offerId = null;
        if (extra != null) {
            offerId = extra.get("offer_id");
        }
        final AdStrategy strategy = adStrategy;
        final String offer_id = offerId;
        final String reportMode = mode;
        AdReporter.report(mode, request, adStrategy, strategyGroup, new AdReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    PointEntityWind wind = (PointEntityWind) object;
                    wind.setLoad_id(getLoadId(SplashController.this));
                    wind.setEcpm(String.valueOf(strategy.getEcpm()));
                    wind.setSub_category(String.valueOf(strategy.getSubCategory()));
                    wind.setCurrency_coefficient(String.valueOf(strategy.getCurrencyCoefficient()));
                    Float aFloat = strategy.getExchangeRate();
                    if (aFloat != null)
                        wind.setExchange_rate(String.valueOf(aFloat));
                    wind.setOffer_id(offer_id);
                    try {
                        JSONObject jsonObject = new JSONObject(SplashController.this.request.getOptions());
                        wind.getOptions().put("request_options", jsonObject.toString());
                    } catch (Throwable throwable) {
                    }
                    if (null != strategyConfig) {
                        wind.setLoad_model(String.valueOf(strategyConfig.loadModel));
                        wind.setConcurrent_count(String.valueOf(strategyConfig.concurrentCount));
                    }
                    if ("start".equals(reportMode)) {
                        wind.getOptions().put("active_id", ActiveIdProvider.getInstance().getActiveId());
                    }
                    fillRequestId(adBaseAdapter, wind);
                }
            }
        });
    }

    /**
     * Replays a stored preload result. A ready result becomes a success. A failure goes to the
     * failure path, with a generic adapter-load error if none was stored. While still loading
     * nothing happens, and the adapter's later callback completes it.
     */
    private void buildBidInfo(AdStrategy strategy) {
        if (strategy.isPreloadReady()) {
            adapterDidLoadAdSuccessAd(getAdapter(strategy), strategy);
        } else {
            if (strategy.isPreloadFailed()) {
                WMAdapterError error = strategy.getPreloadError();
                if (error == null) {
                    error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                            "getPreloadAdapterError is null");
                }
                adapterDidFailToLoadAd(getAdapter(strategy), strategy, error);
            } else {
                WMLogUtil.i(WMLogUtil.TAG, "------------checkLoadStatus------------isLoading------------" + strategy.getName());
            }
        }
    }

    /**
     * Sends the error through the normal load-failure path with the strategy's current adapter.
     */
    @Override
    public void onAdError(AdStrategy strategy, WMAdapterError error) {
        WMLogUtil.i(WMLogUtil.TAG, "------------notifyPreloadTimeOut------------" + strategy.getName());
        adapterDidFailToLoadAd(getAdapter(strategy), strategy, error);
    }


}
