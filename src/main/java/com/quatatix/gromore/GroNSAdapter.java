/*
 * Turns a TTAdSdk feed (native) ad into a WindMill custom splash. loadAd rejects a null context
 * and fixes the splash size from the screen or from non-zero local overrides. It then asks for one
 * feed ad, keeps the first non-express result, wraps it in a FeedAdBannerHelper and, for bidding
 * type 1, reports a bid price before load success. showAd renders the helper through a
 * SplashViewManager at the stored size into the given container and always clears the loaded flag,
 * so each load allows one show. notifyBiddingResult reports win or loss to the ad, and destroyAd
 * releases the helper.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.base.LogLines;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.SplashViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.List;
import java.util.Map;

public class GroNSAdapter extends WMCustomSplashAdapter {
    /**
     * Set true only after a non-express ad is stored; cleared by loadAd, by every showAd call and
     * by destroyAd.
     */
    private boolean isAdLoaded = false;
    private int priceOption = 0;
    /**
     * Built only on the bidding-type-1 load path and read by ShowPriceReporter when the splash is
     * shown.
     */
    private BidPriceInfo priceInfo;
    private TTFeedAd feedAd;
    private FeedAdBannerHelper adHelper;
    /**
     * Pixel size stored at load time and passed to SplashViewManager at show time, so changing it
     * between load and show changes the rendered splash.
     */
    private int adWidth;
    private int adHeight;

    @Override
    public void loadAd(Context context, ViewGroup viewGroup, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // The flag is cleared and the price option read before the context check, so a null
            // context still leaves the adapter not ready.
            this.isAdLoaded = false;
            this.priceOption = GroUtils.getIntOption((Map) serverExtra);
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            final String placementId = (String) serverExtra.get("placementId");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getClass().getSimpleName());
            stringBuilder.append(" loadAd ");
            stringBuilder.append(placementId);
            SigmobLog.i(stringBuilder.toString());
            // Defaults to the full screen size in pixels from the context's display metrics.
            this.adWidth = context.getResources().getDisplayMetrics().widthPixels;
            this.adHeight = context.getResources().getDisplayMetrics().heightPixels;
            // a non-zero size from the local options overrides the screen size
            try {
                Object value = localExtra.get("ad_key_width");
                // Values are cast to Integer, so only non-zero Integers override the default, e.g.
                // ad_key_width 720 gives adWidth 720. A value of another type throws
                // ClassCastException, which the inner catch prints, and the screen size stays in
                // effect.
                if (!(value == null || ((Integer) value).intValue() == 0)) {
                    this.adWidth = WMBidUtil.parseInt(String.valueOf(value));
                }
                value = localExtra.get("ad_key_height");
                if (!(value == null || ((Integer) value).intValue() == 0)) {
                    this.adHeight = WMBidUtil.parseInt(String.valueOf(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The request is asynchronous; it asks for one ad with an accepted express size of 340
            // by 0, and the splash size above is not passed to it.
            TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(new AdSlot.Builder().setCodeId(placementId).setExpressViewAcceptedSize(340.0f, 0.0f).setSupportDeepLink(true).setAdCount(1).setUserID("").build(), new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogLines.B(new StringBuilder().append(GroNSAdapter.this.getClass().getSimpleName()).append(" onError ").append(code).append(":"), message);
                    // The SDK error is forwarded with its code and message, and
                    // GroAdapterProxy.getReason derives the reason.
                    GroNSAdapter.this.callLoadFail(new WMAdapterError(code, GroAdapterProxy.getReason(message), message));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    SigmobLog.i(GroNSAdapter.this.getClass().getSimpleName().concat(" onFeedAdLoad()"));
                    // A null or empty list is a load failure that names the placement.
                    if (list == null || list.isEmpty()) {
                        GroNSAdapter.this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                        return;
                    }
                    GroNSAdapter.this.feedAd = null;
                    // take the first ad that is not an express (template) ad
                    for (int i = 0; i < list.size(); i++) {
                        // The first ad whose mediation manager exists and is not express wins;
                        // later ads are ignored.
                        TTFeedAd ad = (TTFeedAd) list.get(i);
                        MediationNativeManager mediationManager = ad.getMediationManager();
                        if (!(mediationManager == null || mediationManager.isExpress())) {
                            GroNSAdapter.this.feedAd = ad;
                            break;
                        }
                    }
                    if (GroNSAdapter.this.feedAd != null) {
                        GroNSAdapter.this.isAdLoaded = true;
                        GroNSAdapter.this.adHelper = new FeedAdBannerHelper(GroNSAdapter.this.feedAd, GroNSAdapter.this.getChannelId());
                        // callLoadBiddingSuccess must come before callLoadSuccess. The bid is the
                        // built price as text, e.g. 15.0 becomes "15.0".
                        if (GroNSAdapter.this.getBiddingType() == 1) {
                            GroNSAdapter.this.priceInfo = GroUtils.buildPriceInfo(GroNSAdapter.this.feedAd, GroNSAdapter.this.priceOption, placementId, 0);
                            BidPrice bidPrice = new BidPrice(String.valueOf(GroNSAdapter.this.priceInfo.price));
                            GroNSAdapter.this.setGroC2sPriceInfo(GroNSAdapter.this.priceInfo.price, GroNSAdapter.this.priceInfo.sdkName, GroNSAdapter.this.priceInfo.slotId, GroNSAdapter.this.priceInfo.levelTag, GroNSAdapter.this.priceInfo.requestId, GroNSAdapter.this.priceInfo.reqBiddingType);
                            GroNSAdapter.this.callLoadBiddingSuccess(bidPrice);
                        }
                        GroNSAdapter.this.callLoadSuccess();
                        return;
                    }
                    // Every returned ad was express or had no mediation manager, so the load
                    // fails.
                    GroNSAdapter groNSAdapter = GroNSAdapter.this;
                    int errorCode = WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("ads is not null but all isExpress ");
                    stringBuilder.append(placementId);
                    groNSAdapter.callLoadFail(new WMAdapterError(errorCode, stringBuilder.toString()));
                }
            });
        } catch (Exception e) {
            // Only Exceptions are caught here, so an Error thrown during the request propagates to
            // the caller.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return this.isAdLoaded && this.feedAd != null && this.adHelper != null;
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> map) {
        try {
            // Showing without a successful load reports a splash show error; execution still falls
            // through to clear the flag below.
            if (this.feedAd == null || this.adHelper == null || !this.isAdLoaded) {
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            } else {
                // The caller's eCpm String overrides the ad price for bidding type 1; a non-String
                // or non-numeric value throws, and the catch reports it as a show error.
                if (getBiddingType() == 1) {
                    Object ecpmValue = map.get("eCpm");
                    if (ecpmValue != null) {
                        this.feedAd.setPrice(Double.parseDouble((String) ecpmValue));
                    }
                }
                // The stored width and height set the splash size, and show(viewGroup) places the
                // view into the caller's container.
                new SplashViewManager(this.adWidth, this.adHeight, this.adHelper, map, new ViewInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (!(GroNSAdapter.this.feedAd == null || GroNSAdapter.this.feedAd.getMediationManager() == null)) {
                            // The eCPM is refreshed from the mediation manager before each
                            // forwarded event; the refresh is skipped if the ad or its manager is
                            // absent.
                            GroNSAdapter.this.setGroEcpm(GroUtils.toEcpm(GroNSAdapter.this.feedAd.getMediationManager().getShowEcpm()));
                        }
                        GroNSAdapter.this.callSplashAdShow();
                        // The show price is reported after the show callback, using the load-time
                        // priceInfo.
                        ShowPriceReporter.report(GroNSAdapter.this, GroNSAdapter.this.priceInfo);
                    }

                    @Override
                    public void onAdShowError(WMAdapterError error) {
                        GroNSAdapter.this.callSplashAdShowError(error);
                    }

                    @Override
                    public void onAdClick() {
                        if (!(GroNSAdapter.this.feedAd == null || GroNSAdapter.this.feedAd.getMediationManager() == null)) {
                            GroNSAdapter.this.setGroEcpm(GroUtils.toEcpm(GroNSAdapter.this.feedAd.getMediationManager().getShowEcpm()));
                        }
                        GroNSAdapter.this.callSplashAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        if (!(GroNSAdapter.this.feedAd == null || GroNSAdapter.this.feedAd.getMediationManager() == null)) {
                            GroNSAdapter.this.setGroEcpm(GroUtils.toEcpm(GroNSAdapter.this.feedAd.getMediationManager().getShowEcpm()));
                        }
                        GroNSAdapter.this.callSplashAdClosed();
                    }
                }).show(viewGroup);
            }
            // Cleared on both branches after the show attempt, so isReady turns false and a second
            // showAd without a reload reports an error.
            this.isAdLoaded = false;
        } catch (Exception e) {
            // An exception thrown before the line above skips it, so the loaded flag stays set in
            // that case.
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        if (this.adHelper != null) {
            // Only the helper is released; feedAd stays for getChannelObject and
            // getMediaExtraOption.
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
            // Returns null while no ad is stored.
            return GroAdapterProxy.getRequestId(this.feedAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String message, Map<String, Object> map) {
        LogLines.B(new StringBuilder().append(getClass().getSimpleName()).append(" notifyBiddingResult ").append(isWin).append(":"), message);
        try {
            // With no ad stored the result is only logged.
            if (this.feedAd != null) {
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
                // The channel-specific bid info is preferred when non-null; otherwise the generic
                // map is converted.
                Map biddingInfo = bidInfoWithChannel != null ? GroAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel) : GroAdapterProxy.castBiddingInfo(isWin, bidInfoToOut);
                stringBuilder = new StringBuilder();
                stringBuilder.append(getClass().getSimpleName());
                stringBuilder.append(" notifyBiddingResult-----3:");
                stringBuilder.append(biddingInfo);
                SigmobLog.i(stringBuilder.toString());
                // A missing key turns into the string "null", parseDouble throws, and the catch
                // below swallows it, so no win or loss is sent.
                if (isWin) {
                    this.feedAd.win(Double.parseDouble(String.valueOf(biddingInfo.get("auctionBidToWin"))));
                } else {
                    this.feedAd.loss(Double.parseDouble(String.valueOf(biddingInfo.get("auctionPrice"))), String.valueOf(biddingInfo.get("lossReason")), String.valueOf(biddingInfo.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
