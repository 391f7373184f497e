/*
 * Turns a TTAdSdk feed (native) ad into a WindMill custom interstitial. loadAd asks for one feed
 * ad and keeps the first non-express result in feedAd. It wraps that ad in a FeedAdBannerHelper
 * and, for bidding type 1, reports a client-side bid price before it signals load success. isReady
 * lets showAd run only once a successful load has set all three fields. showAd hands the helper to
 * an InterstitialViewManager, whose listener refreshes the shown eCPM and passes show, click,
 * close and error events to the base class. notifyBiddingResult later reports the auction result
 * to the ad through win or loss, and destroyAd releases the helper.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;

import androidx.base.LogLines;
import androidx.base.AdSdkUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.InterstitialViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroNIAdapter extends WMCustomInterstitialAdapter {
    /**
     * Set true only in onFeedAdLoad once a non-express ad is stored; cleared at the start of every
     * loadAd and by destroyAd, so isReady is false while a request is pending.
     */
    private boolean isAdLoaded = false;
    /**
     * Read from the server extras on each load and used only as input to GroUtils.buildPriceInfo
     * when the bidding type is 1.
     */
    private int priceOption = 0;
    /**
     * Built only on the bidding-type-1 load path; otherwise it keeps its previous value (null at
     * first) and is passed as is to ShowPriceReporter.
     */
    private BidPriceInfo priceInfo;
    /**
     * Also returned by getChannelObject and used for request-ID lookup and win/loss reporting, so
     * it is read even before any show.
     */
    private TTFeedAd feedAd;
    /**
     * Created together with feedAd on a successful load and handed to the view manager; destroyAd
     * is the only place that releases it.
     */
    private FeedAdBannerHelper adHelper;

    @Override
    public boolean isReady() {
        // All three must hold; because destroyAd nulls adHelper and clears the flag, an adapter
        // reports not ready after destroy even though feedAd is still set.
        return this.isAdLoaded && this.feedAd != null && this.adHelper != null;
    }

    @Override
    public void showAd(final Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        try {
            // Showing before a successful load is reported through the play-error callback and
            // returns early instead of throwing.
            if (this.feedAd == null || this.adHelper == null || !this.isAdLoaded) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
                return;
            }
            // For bidding type 1 the caller's eCpm entry overrides the ad price; it must be a
            // String holding a number, e.g. "12.5" becomes 12.5. A non-String value throws
            // ClassCastException, and the catch below turns it into a play error.
            if (getBiddingType() == 1) {
                Object ecpmValue = map.get("eCpm");
                if (ecpmValue != null) {
                    this.feedAd.setPrice(Double.parseDouble((String) ecpmValue));
                }
            }
            // The manager builds the interstitial view from the helper and the show options; the
            // listener below is the only bridge from view events to the base-class callbacks.
            InterstitialViewManager interstitialViewManager = new InterstitialViewManager(activity, this.adHelper, map, new ViewInteractionListener() {
                @Override
                public void onAdShow() {
                    // Before each forwarded event the eCPM is refreshed from the mediation
                    // manager's show eCPM, so the base class sees the current value; the refresh
                    // is skipped when the ad or its manager is absent.
                    if (!(GroNIAdapter.this.feedAd == null || GroNIAdapter.this.feedAd.getMediationManager() == null)) {
                        GroNIAdapter.this.setGroEcpm(GroUtils.toEcpm(GroNIAdapter.this.feedAd.getMediationManager().getShowEcpm()));
                    }
                    GroNIAdapter.this.callVideoAdShow();
                    // Price reporting runs after the show callback and uses the priceInfo built at
                    // load time.
                    ShowPriceReporter.report(GroNIAdapter.this, GroNIAdapter.this.priceInfo);
                }

                @Override
                public void onAdShowError(WMAdapterError error) {
                    GroNIAdapter.this.callVideoAdPlayError(error);
                }

                @Override
                public void onAdClick() {
                    if (!(GroNIAdapter.this.feedAd == null || GroNIAdapter.this.feedAd.getMediationManager() == null)) {
                        GroNIAdapter.this.setGroEcpm(GroUtils.toEcpm(GroNIAdapter.this.feedAd.getMediationManager().getShowEcpm()));
                    }
                    GroNIAdapter.this.callVideoAdClick();
                }

                @Override
                public void onAdClose() {
                    if (!(GroNIAdapter.this.feedAd == null || GroNIAdapter.this.feedAd.getMediationManager() == null)) {
                        GroNIAdapter.this.setGroEcpm(GroUtils.toEcpm(GroNIAdapter.this.feedAd.getMediationManager().getShowEcpm()));
                    }
                    GroNIAdapter.this.callVideoAdClosed();
                }
            });
            // Attached before show() so that download events caused by the shown ad reach this
            // listener.
            this.adHelper.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
                // The flag belongs to this listener instance, and each showAd creates a new one,
                // so the download click is reported at most once per show call.
                private boolean hasFireAdClickDownload = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                    // report the download click only once per ad
                    if (!this.hasFireAdClickDownload) {
                        this.hasFireAdClickDownload = true;
                        GroNIAdapter.this.callVideoAdClickDownload();
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
            // Tips from the base class must be applied before show() renders the view.
            interstitialViewManager.setTips(getTips());
            interstitialViewManager.show();
        } catch (Throwable t) {
            t.printStackTrace();
            // Catching Throwable means even Errors raised while building or showing the view reach
            // the caller as a play error carrying the exception message.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), t.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        if (this.adHelper != null) {
            // Only the helper is released; feedAd is kept, so getChannelObject and
            // getMediaExtraOption still work after destroy.
            this.adHelper.destroy();
            this.adHelper = null;
        }
        this.isAdLoaded = false;
    }

    @Override
    public Object getChannelObject() {
        return this.feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (this.feedAd != null) {
            // The request ID comes from the ad's media extra info; before any successful load this
            // returns null.
            return GroAdapterProxy.getRequestId(this.feedAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String message, Map<String, Object> map) {
        LogLines.B(new StringBuilder().append(getClass().getSimpleName()).append(" notifyBiddingResult ").append(isWin).append(":"), message);
        try {
            // With no loaded ad the bidding result is logged but nothing is reported to the SDK.
            if (this.feedAd != null) {
                // The generic bid info is derived first; the channel-specific version from
                // getBidInfoWithChannel is preferred below whenever it is non-null.
                Map bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin, map);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getClass().getSimpleName());
                stringBuilder.append(" notifyBiddingResult-----1:");
                stringBuilder.append(getChannelId());
                stringBuilder.append(":");
                stringBuilder.append(isWin);
                stringBuilder.append(":");
                stringBuilder.append(map);
                stringBuilder.append(":");
                stringBuilder.append(bidInfoToOut);
                SigmobLog.i(stringBuilder.toString());
                Map bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, map, bidInfoToOut);
                stringBuilder = new StringBuilder();
                stringBuilder.append(getClass().getSimpleName());
                stringBuilder.append(" notifyBiddingResult-----2:");
                stringBuilder.append(bidInfoWithChannel);
                SigmobLog.i(stringBuilder.toString());
                // Either map is turned into the keys read below (auctionBidToWin, auctionPrice,
                // lossReason, winBidder).
                Map biddingInfo = bidInfoWithChannel != null ? GroAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel) : GroAdapterProxy.castBiddingInfo(isWin, bidInfoToOut);
                stringBuilder = new StringBuilder();
                stringBuilder.append(getClass().getSimpleName());
                stringBuilder.append(" notifyBiddingResult-----3:");
                stringBuilder.append(biddingInfo);
                SigmobLog.i(stringBuilder.toString());
                // Values pass through String.valueOf before parsing, e.g. auctionBidToWin 8.0
                // becomes "8.0" and then 8.0. A missing key becomes "null", parseDouble throws,
                // and the catch below swallows it, so no win or loss is reported.
                if (isWin) {
                    this.feedAd.win(Double.parseDouble(String.valueOf(biddingInfo.get("auctionBidToWin"))));
                } else {
                    this.feedAd.loss(Double.parseDouble(String.valueOf(biddingInfo.get("auctionPrice"))), String.valueOf(biddingInfo.get("lossReason")), String.valueOf(biddingInfo.get("winBidder")));
                }
            }
        } catch (Exception e) {
            // Failures here are only printed; the bidding flow does not see them.
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // Cleared first so that a reload makes isReady false until the new result arrives.
            this.isAdLoaded = false;
            this.priceOption = GroUtils.getIntOption((Map) serverExtra);
            String placementId = (String) serverExtra.get("placementId");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getClass().getSimpleName());
            stringBuilder.append(" loadAd:");
            stringBuilder.append(placementId);
            SigmobLog.i(stringBuilder.toString());
            // The request is asynchronous: it asks for one ad with an accepted express size of 340
            // by 0, deep links enabled and an empty user ID, and loadAd returns before either
            // listener method runs.
            TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(new AdSlot.Builder().setCodeId(placementId).setExpressViewAcceptedSize(340.0f, 0.0f).setSupportDeepLink(true).setAdCount(1).setUserID("").build(), new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogLines.B(new StringBuilder().append(GroNIAdapter.this.getClass().getSimpleName()).append(" onError ").append(code).append(":"), message);
                    // The SDK error code and message are kept, and GroAdapterProxy.getReason
                    // derives the reason from the message.
                    GroNIAdapter.this.callLoadFail(new WMAdapterError(code, GroAdapterProxy.getReason(message), message));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    SigmobLog.i(GroNIAdapter.this.getClass().getSimpleName().concat(" onFeedAdLoad()"));
                    // A null or empty result is a load failure that names the placement.
                    if (list == null || list.isEmpty()) {
                        GroNIAdapter.this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                        return;
                    }
                    // take the first ad that is not an express (template) ad
                    GroNIAdapter.this.feedAd = null;
                    for (int i = 0; i < list.size(); i++) {
                        // The list is scanned in order, e.g. [express, native] picks the second
                        // ad; ads whose mediation manager is null are skipped as well.
                        TTFeedAd ad = (TTFeedAd) list.get(i);
                        MediationNativeManager mediationManager = ad.getMediationManager();
                        if (!(mediationManager == null || mediationManager.isExpress())) {
                            GroNIAdapter.this.feedAd = ad;
                            break;
                        }
                    }
                    if (GroNIAdapter.this.feedAd != null) {
                        GroNIAdapter.this.isAdLoaded = true;
                        GroNIAdapter.this.adHelper = new FeedAdBannerHelper(GroNIAdapter.this.feedAd, GroNIAdapter.this.getChannelId());
                        // Order matters: the C2S price info is set and callLoadBiddingSuccess sent
                        // before callLoadSuccess. The bid is the built price as text, e.g. price
                        // 15.0 is sent as "15.0".
                        if (GroNIAdapter.this.getBiddingType() == 1) {
                            GroNIAdapter.this.priceInfo = GroUtils.buildPriceInfo(GroNIAdapter.this.feedAd, GroNIAdapter.this.priceOption, placementId, 0);
                            BidPrice bidPrice = new BidPrice(String.valueOf(GroNIAdapter.this.priceInfo.price));
                            GroNIAdapter.this.setGroC2sPriceInfo(GroNIAdapter.this.priceInfo.price, GroNIAdapter.this.priceInfo.sdkName, GroNIAdapter.this.priceInfo.slotId, GroNIAdapter.this.priceInfo.levelTag, GroNIAdapter.this.priceInfo.requestId, GroNIAdapter.this.priceInfo.reqBiddingType);
                            GroNIAdapter.this.callLoadBiddingSuccess(bidPrice);
                        }
                        GroNIAdapter.this.callLoadSuccess();
                        return;
                    }
                    // Reached when every returned ad was skipped, meaning each was express or had
                    // no mediation manager.
                    GroNIAdapter groNIAdapter = GroNIAdapter.this;
                    int errorCode = WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("ads is not null but all isExpress ");
                    stringBuilder.append(placementId);
                    groNIAdapter.callLoadFail(new WMAdapterError(errorCode, stringBuilder.toString()));
                }
            });
        } catch (Throwable t) {
            // Covers synchronous failures before the request is queued, such as a null serverExtra
            // map, and reports them as a load failure.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), AdSdkUtils.t(t, new StringBuilder("catch TT loadAd error "))));
        }
    }
}
