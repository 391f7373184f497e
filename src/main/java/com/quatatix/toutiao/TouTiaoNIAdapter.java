/*
 * Serves one feed ad as an interstitial for the host mediation framework. loadAd requests a single
 * ad through the shared TTAdNative, keeps the first result with a FeedAdWrapper, and marks it
 * loaded. When getBiddingType() returns 1 it also reports the ad's own price. showAd then needs
 * that loaded state, builds an InterstitialViewManager over the wrapper, and forwards show, click,
 * error, close and first-download events to the host. notifyBiddingResult reports the auction
 * outcome through the same ad object.
 */
package com.quatatix.toutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.bytedance.sdk.openadsdk.TTFeedAd;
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

public class TouTiaoNIAdapter extends WMCustomInterstitialAdapter {



    /**
     * Wrapper used for display and download callbacks; destroyAd releases it through the wrapper
     * rather than through the raw ad.
     */
    private FeedAdWrapper adWrapper;
    private TTFeedAd feedAd;
    /**
     * Cleared at the start of every loadAd and in destroyAd, so isReady and showAd reject the ad
     * while a reload is pending.
     */
    private boolean mIsLoaded = false; //广告是否加载成功


    @Override
    public void destroyAd() {
        if (adWrapper != null){
            adWrapper.destroy();
            adWrapper = null;
        }
        mIsLoaded = false;
    }



    @Override
    public Object getChannelObject() {
        return feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (feedAd != null){
            Map<String, Object> extraInfo = feedAd.getMediaExtraInfo();
            if (extraInfo != null){
                Object reqId = extraInfo.get("request_id");
                if (reqId != null){
                    HashMap<String, Object> option = new HashMap<>();
                    option.put("request_id", reqId);
                    return option;
                }
            }
        }
        return null;
    }


    @Override
    public boolean isReady() {
        // All three must hold; after destroyAd the wrapper is null and the flag is false, so the
        // ad is no longer ready.
        return mIsLoaded && feedAd !=null && adWrapper!= null;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> info, final Map<String, Object> extra) {
        try {
            // Reset first so an earlier success does not count as ready while this request is
            // outstanding or if it fails.
            mIsLoaded = false;

            final String placementId = (String) extra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId);

            TTAdNative ttAdNative = TouTiaoAdapterProxy.getTTAdNative();


            int vWidth = 690;
            int vHeight = 388;
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID(getUserId());

            // Same rule as the banner adapter: "1" selects 228 by 150, while null, "" or "0" keeps
            // 690 by 388.
            Object imageType = extra.get("imageType"); //单图还是组图
            if (imageType != null && !imageType.equals("")&& !imageType.equals("0")){
                builder.setImageAcceptedSize(228, 150);
            } else {
                builder.setImageAcceptedSize(vWidth, vHeight);
            }


            // Only when getBiddingType() returns 0 is the stored bid response attached to the
            // request.
            if (getBiddingType() == 0){
                builder.withBid(getHbResponseStr());
            }

            AdSlot adSlot = builder.build();

            ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int err, String errMsg) {
                    SigmobLog.i(TouTiaoNIAdapter.this.getClass().getSimpleName() + " onError "+err+":"+errMsg);
                    callLoadFail(new WMAdapterError(err, TouTiaoAdapterProxy.getReason(errMsg), errMsg));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    SigmobLog.i(TouTiaoNIAdapter.this.getClass().getSimpleName() + " onFeedAdLoad()");
                    if (ads != null && !ads.isEmpty()) {
                        // Marked loaded before the bidding and success callbacks, so isReady
                        // already returns true inside them.
                        mIsLoaded = true;
                        feedAd = ads.get(0);
                        adWrapper = new FeedAdWrapper(feedAd, getChannelId());

                        // When getBiddingType() returns 1, the price is reported before the load
                        // success.
                        if (getBiddingType() == 1) {
                            //汇报当前广告的实时出价
                            Map<String, Object> extraInfo = feedAd.getMediaExtraInfo();
                            // Defaults to "0" when the ad has no extra info or no "price" entry;
                            // otherwise any object is converted with String.valueOf.
                            String price = "0";
                            if (extraInfo != null){
                                Object priceObj = extraInfo.get("price");
                                if (priceObj != null){
                                    price = String.valueOf(priceObj);
                                }
                            }

                            callLoadBiddingSuccess(new BidPrice(price));
                        }

                        // The whole list is passed on, though only its first element is kept here.
                        callLoadSuccess(ads);

                    } else {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                    }
                }
            });


            return;
        } catch (Throwable e) {

            // Covers synchronous failures such as a non-String placementId or a null extra map.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + e.getMessage()));
        }

    }


    @Override
    public void notifyBiddingResult(boolean isWin, String winnerPrice, Map<String, Object> extra) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult "+isWin+":"+winnerPrice);
        try {
            // Nothing is reported unless a load has supplied an ad.
            if (feedAd == null) {
                return;
            }
            Map<String, Object> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin, extra);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:"+getChannelId()+":"+isWin+":"+extra+":"+bidInfoToOut);

            Map<String, Object> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extra, bidInfoToOut);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:"+bidInfoWithChannel);

            Map<String, Object> castBiddingInfo;
            // The channel-specific info wins; the generic outbound info is used when it is null.
            if (bidInfoWithChannel != null){
                castBiddingInfo = TouTiaoAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
            } else {
                castBiddingInfo = TouTiaoAdapterProxy.castBiddingInfo(isWin, bidInfoToOut);
            }
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:"+castBiddingInfo);

            TTClientBidding clientBidding = feedAd;
            try {
                if (isWin) {
                    // A missing "auctionBidToWin" parses "null", throws NumberFormatException and
                    // is swallowed, so the win goes unreported.
                    clientBidding.win(Double.parseDouble(String.valueOf(castBiddingInfo.get("auctionBidToWin"))));
                } else {
                    clientBidding.loss(Double.parseDouble(String.valueOf(castBiddingInfo.get("auctionPrice"))),
                            String.valueOf(castBiddingInfo.get("lossReason")), String.valueOf(castBiddingInfo.get("winBidder")));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> option, Map<String, Object> extra) {

        try {
            // Reports a play error instead of showing when the load did not complete or the ad was
            // destroyed.
            if (feedAd == null || adWrapper == null || !mIsLoaded){
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
                return;
            }

            // When getBiddingType() returns 1, the host's "eCpm" string is pushed to the ad as a
            // double before display; for example "12.5" sets 12.5.
            if (getBiddingType() == 1){
                //上报实时出价
                Object priceObj = extra.get("eCpm");
                if (priceObj != null) {
                    // A non-String value throws ClassCastException and bad text throws
                    // NumberFormatException; the outer catch turns either into a play error and
                    // nothing is shown.
                    feedAd.setPrice(Double.parseDouble((String) priceObj));
                }
            }

            // The listener maps view events onto the host's video callbacks, and render errors are
            // passed through unchanged.
            InterstitialViewManager manager = new InterstitialViewManager(activity, adWrapper, extra, new ViewInteractionListener() {
                @Override
                public void onAdShow() {
                    callVideoAdShow();
                }

                @Override
                public void onAdClick() {
                    callVideoAdClick();
                }

                @Override
                public void onAdShowError(WMAdapterError error) {
                    callVideoAdPlayError(error);

                }

                @Override
                public void onAdClose() {
                    callVideoAdClosed();

                }
            });

            adWrapper.setDownloadListener(new WMNativeAdData.AppDownloadListener(){
                // Per-listener flag, so each showAd call can report the download start once.
                private boolean hasReportDownloadStarted = false;

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {}

                @Override
                public void onIdle() {}

                @Override
                public void onDownloadFailed(
                        long totalBytes, long currBytes, String fileName, String appName) {}

                @Override
                public void onDownloadPaused(
                        long totalBytes, long currBytes, String fileName, String appName) {}

                @Override
                public void onInstalled(String fileName, String appName) {}

                @Override
                public void onDownloadActive(
                        long totalBytes, long currBytes, String fileName, String appName) {
                    // Only the first active-download progress event reports a click-download;
                    // later progress events are ignored.
                    if (!hasReportDownloadStarted) {
                        hasReportDownloadStarted = true;
                        callVideoAdClickDownload();
                    }
                }
            });

            // Tips are set before show so the manager can use them when it displays the ad.
            manager.setTips(getTips());
            manager.show();
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure during setup or display becomes a single play error carrying the
            // exception message.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }


    }





}
