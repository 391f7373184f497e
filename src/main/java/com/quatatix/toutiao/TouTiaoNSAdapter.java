/*
 * Adapts one feed ad from the ad SDK into a splash ad. loadAd builds an AdSlot for the placement,
 * requests one feed ad and keeps the first ad returned, along with a FeedAdWrapper built from it.
 * showAd hands that wrapper, the computed width and height and the show map to a
 * SplashViewManager, whose view events come back as splash click, show, close and show-error
 * callbacks. The ready flag, feedAd and feedAdHolder are shared state: a show needs a finished
 * load, and each show or destroy clears ready, so a new load must come before the next show.
 */
package com.quatatix.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.SplashViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouTiaoNSAdapter extends WMCustomSplashAdapter {

    /**
     * First ad of the last successful load. destroyAd never clears it, so getChannelObject and
     * bidding notifications still reach it afterwards.
     */
    private TTFeedAd feedAd;
    /**
     * Wrapper handed to SplashViewManager at show time. destroyAd releases it and sets it to null,
     * which makes isReady false.
     */
    private FeedAdWrapper feedAdHolder;
    /**
     * True only between a successful onFeedAdLoad and the next show, rejected show, or destroy.
     */
    private boolean ready = false;
    /**
     * Splash view size in pixels: the screen size, unless info has a non-zero ad_key_width or
     * ad_key_height.
     */
    private int adWidth;
    private int adHeight;

    @Override
    public void loadAd(final Context activity, ViewGroup container, Map<String, Object> info, final Map<String, Object> map) {
        try {
            // Cleared first so that an earlier load can't leave isReady true while this request is
            // pending.
            ready = false;
            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            final String unitId = (String) map.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + unitId);
            // Starts from the full screen size, e.g. 1080 and 2340 on a 1080x2340 screen, unless
            // info overrides it below.
            this.adWidth = activity.getResources().getDisplayMetrics().widthPixels;
            this.adHeight = activity.getResources().getDisplayMetrics().heightPixels;
            try {
                Object sizeWidth = info.get("ad_key_width");
                // The value must be an Integer. A non-zero 720 becomes "720" and is parsed back to
                // 720; any other type throws ClassCastException, which is caught below and leaves
                // the screen value in place.
                if (sizeWidth != null && (Integer) sizeWidth != 0) {
                    this.adWidth = WMBidUtil.parseInt(String.valueOf(sizeWidth));
                }
                Object sizeHeight = info.get("ad_key_height");
                if (sizeHeight != null && (Integer) sizeHeight != 0) {
                    this.adHeight = WMBidUtil.parseInt(String.valueOf(sizeHeight));
                }
            } catch (Exception ignore) {
                // A failure here only skips the overrides still to come; the load goes on with
                // whatever sizes are already set.
                ignore.printStackTrace();
            }

            TTAdNative mTTAdNative = TouTiaoAdapterProxy.getTTAdNative();
            final AdSlot slotRequest;
            AdSlot.Builder adRequest = new AdSlot.Builder()
                    .setCodeId(unitId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID(getUserId());
            // With bidding type 0, the string from getHbResponseStr is attached to the request.
            if ( getBiddingType()== 0) {
                adRequest.withBid(getHbResponseStr());
            }
            // imageType null, "" or "0" selects the 690x388 accepted size; any other value selects
            // 228x150.
            Object imageType = map.get("imageType");
            if (imageType == null || imageType.equals("") || imageType.equals("0")) {//大图
                adRequest.setImageAcceptedSize(690, 388);
            } else { //小图
                adRequest.setImageAcceptedSize(228, 150);
            }
            slotRequest = adRequest.build();
            // Callbacks arrive later, so the outer catch only covers exceptions thrown while
            // building or sending the request.
            mTTAdNative.loadFeedAd(slotRequest, new TTAdNative.FeedAdListener() {

                @Override
                public void onError(int code, String errorInfo) {
                    SigmobLog.i(TouTiaoNSAdapter.this.getClass().getSimpleName() + " onError " + code + ":" + errorInfo);
                    // Keeps the SDK error code; the proxy derives the reason from errorInfo, and
                    // the raw text is passed as well.
                    callLoadFail(new WMAdapterError(code, TouTiaoAdapterProxy.getReason(errorInfo), errorInfo));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    SigmobLog.i(TouTiaoNSAdapter.this.getClass().getSimpleName() + " onFeedAdLoad()");
                    // A null or empty list counts as a load failure, and ready stays false.
                    if (ads == null || ads.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + unitId));
                        return;
                    }
                    // Only the first ad is kept, matching setAdCount(1).
                    ready = true;
                    feedAd = ads.get(0);
                    feedAdHolder = new FeedAdWrapper(feedAd, getChannelId());
                    // With bidding type 1, the price the SDK puts in media extra info is reported
                    // before load success; with no price the bid is "0".
                    if (getBiddingType() == 1) {
                        String price = "0";
                        Map<String, Object> mediaExtraInfo = feedAd.getMediaExtraInfo();
                        if (mediaExtraInfo != null && mediaExtraInfo.get("price") != null) {// 透出的竞价
                            price = String.valueOf(mediaExtraInfo.get("price"));
                        }
                        callLoadBiddingSuccess(new BidPrice(price));
                    }
                    callLoadSuccess(ads);
                }
            });
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean success, String cid, Map<String, Object> map) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + success + ":" + cid );
        try {
            // There is nothing to report before a load has produced an ad.
            if(feedAd== null){
                return;
            }
            Map<String,Object> bidInfoOut = WMBidUtil.getBidInfoToOut(success,map);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + success+":"+map+":"+bidInfoOut);
            // Channel-specific bid info is preferred; the generic map from getBidInfoToOut is used
            // only when it is null.
            Map<String,Object> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(),success,map,bidInfoOut);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + bidInfoWithChannel);
            Map<String,Object> adapterInfoOut  ;
            if(bidInfoWithChannel!=null){
                adapterInfoOut = TouTiaoAdapterProxy.castBiddingInfo(success,bidInfoWithChannel);
            }else {
                adapterInfoOut = TouTiaoAdapterProxy.castBiddingInfo(success,bidInfoOut);
            }
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + adapterInfoOut);

            // Values go through String.valueOf, so a missing key becomes "null", parseDouble
            // throws, and the catch below only logs it, with neither win nor loss called.
            if (success) {
                feedAd.win(Double.parseDouble(String.valueOf(adapterInfoOut.get("auctionBidToWin"))));
            } else {
                feedAd.loss(
                        Double.parseDouble(String.valueOf(adapterInfoOut.get("auctionPrice"))),
                        String.valueOf(adapterInfoOut.get("lossReason")),
                        String.valueOf(adapterInfoOut.get("winBidder")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        // Needs a finished load with no show or destroyAd since.
        return ready && feedAd != null && feedAdHolder != null;
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map<String, Object> map) {
        try {
            // Showing without a finished load reports a play error instead of throwing.
            if (feedAd == null || feedAdHolder == null || !ready) {
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
                ready = false;
                return;
            }
            // For bidding type 1, eCpm from the show map, if present, is set as the ad's price; it
            // must be a numeric String.
            if (getBiddingType() == 1) {
                Object price = map.get("eCpm");
                if (price != null) {
                    feedAd.setPrice(Double.parseDouble((String) price));
                }
            }
            SplashViewManager splashViewManager = new SplashViewManager(adWidth, adHeight, feedAdHolder, map, new ViewInteractionListener() {
                @Override
                public void onAdClick() {
                    callSplashAdClick();
                }

                @Override
                public void onAdShow() {
                    callSplashAdShow();
                }

                @Override
                public void onAdClose() {
                    callSplashAdClosed();
                }

                @Override
                public void onAdShowError(WMAdapterError error) {
                    callSplashAdShowError(error);
                }
            });
            splashViewManager.show(container);
            // Cleared after show returns, so a second showAd is rejected until the next load.
            ready = false;
        } catch (Exception e) {
            // If an exception comes before the line above, ready keeps its value.
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        if (feedAdHolder != null) {
            feedAdHolder.destroy();
            feedAdHolder = null;
        }
        ready = false;
    }

    @Override
    public Object getChannelObject() {
        // The raw SDK ad, or null before any successful load.
        return feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns a new map holding only request_id from the ad's media extra info, or null when
        // there is no ad, no info or no request_id.
        if(feedAd != null){
            Map<String,Object> mediaExtraInfo = feedAd.getMediaExtraInfo();
            if(mediaExtraInfo != null){
                Object request_id = mediaExtraInfo.get("request_id");
                if(request_id != null){
                    Map<String,Object> adParams = new HashMap<>();
                    adParams.put("request_id",request_id);
                    return adParams;
                }
            }
        }
        return null;
    }
}
