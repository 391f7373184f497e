/*
 * Adapts a single feed ad from the openadsdk library into a banner for the host mediation
 * framework. loadAd builds an AdSlot from the placement and host options and requests one feed ad
 * through the shared TTAdNative from TouTiaoAdapterProxy. It then wraps the first ad in
 * FeedAdWrapper and hands it to BannerViewManager to render. Load success is reported only after
 * the rendered view arrives, so isReady needs both the ad and the view. notifyBiddingResult later
 * reports the auction outcome back on the same ad object.
 */
package com.quatatix.toutiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.widget.BannerViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouTiaoNBAdapter extends WMCustomBannerAdapter {



    /**
     * Requested banner size passed to BannerViewManager; each stays 0 unless the info map supplies
     * a nonzero value, and keeps a value from an earlier load when a later load omits it.
     */
    private int width;
    private int height;
    /**
     * Set only in onViewCreated, so it is non-null only after a render has produced a view.
     */
    private View bannerView;


    /**
     * First ad of the latest successful load; it also serves as the TTClientBidding target in
     * notifyBiddingResult.
     */
    private TTFeedAd feedAd;





    /**
     * Detaches the banner from whatever ViewGroup holds it, so a closed ad leaves the host layout;
     * any exception is printed and swallowed.
     */
    private void removeBannerView(){

        try {
            if (bannerView != null && bannerView.getParent() != null){
                ViewParent parent = bannerView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(bannerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the SDK ad and drops the view reference, which makes isReady return false
     * afterwards.
     */
    @Override
    public void destroyAd() {

        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }

        if (bannerView != null) {
            bannerView = null;
        }

    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public Object getChannelObject() {
        return feedAd;
    }

    /**
     * Returns a new map holding only "request_id" from the ad's media extra info, or null when
     * there is no ad, no extra info or no such key.
     */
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

    /**
     * Both fields are needed because the ad is assigned before rendering, while the view arrives
     * only after BannerViewManager creates it.
     */
    @Override
    public boolean isReady() {
        return feedAd != null && bannerView != null;
    }

    /**
     * Any Throwable thrown while building or sending the request is turned into one load failure;
     * results arrive later through the FeedAdListener.
     */
    @Override
    public void loadAd(final Context context, Map<String, Object> info, Map<String, Object> extra) {

        try {
            final String placementId = (String) extra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId);
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with context is null"));
                return;
            }

            // 媒体传入的宽高
            try {

                if (info != null) {
                    Object adWidth = info.get("ad_key_width");
                    // The cast expects an Integer; any other type throws ClassCastException, which
                    // the inner catch absorbs, so the field keeps its previous value.
                    if (adWidth != null && (int) adWidth != 0) {
                        width = WMBidUtil.parseInt(String.valueOf(adWidth));
                    }

                    Object adHeight = info.get("ad_key_height");
                    if (adHeight != null && (int) adHeight != 0) {
                        height = WMBidUtil.parseInt(String.valueOf(adHeight));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Default accepted image size, used unless imageType selects the smaller 228 by 150
            // size.
            int vWidth = 690;
            int vHeight = 388;

            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID(getUserId());

            // Only when getBiddingType() returns 0 is the stored bid response string attached to
            // the slot.
            if (getBiddingType() == 0) {
                builder.withBid(getHbResponseStr());
            }

            Object imageType = extra.get("imageType"); //单图还是组图
            // Compares against strings, so "1" selects 228 by 150, while null, "" or "0" keeps 690
            // by 388; a non-String value such as Integer 0 also selects 228 by 150.
            if (imageType != null && !imageType.equals("") && !imageType.equals("0")){
                builder.setImageAcceptedSize(228, 150);
            } else {
                builder.setImageAcceptedSize(vWidth, vHeight);
            }

            TTAdNative ttAdNative = TouTiaoAdapterProxy.getTTAdNative();
            ttAdNative.loadFeedAd(builder.build(), new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int err, String errMsg) {
                    SigmobLog.i(TouTiaoNBAdapter.this.getClass().getSimpleName() + " onError " + err + ":" + errMsg);
                    callLoadFail(new WMAdapterError(err,TouTiaoAdapterProxy.getReason(errMsg) , errMsg));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    SigmobLog.i(TouTiaoNBAdapter.this.getClass().getSimpleName() + " onFeedAdLoad()");
                    if (ads != null && !ads.isEmpty()) {
                        // Only the first ad is used, which matches setAdCount(1).
                        feedAd = ads.get(0);
                        FeedAdWrapper feedAdWrapper = new FeedAdWrapper(feedAd, getChannelId());
                        // Width and height here are the field values at callback time, so a later
                        // loadAd that changes them before this callback fires affects this render.
                        BannerViewManager bannerViewManager = new BannerViewManager(context, width, height, feedAdWrapper, extra, new ViewInteractionListener() {
                            @Override
                            public void onAdShow() {
                                callBannerAdShow();
                            }

                            @Override
                            public void onAdClick() {

                                callBannerAdClick();
                            }

                            @Override
                            public void onAdShowError(WMAdapterError error) {
                                callBannerRenderFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_RENDER.getErrorCode(), "catch TT render error"));

                            }

                            @Override
                            public void onAdClose() {
                                // The view is detached before the host is told of the close, so
                                // the host sees the banner already removed.
                                removeBannerView();
                                callBannerAdClose();

                            }

                            @Override
                            public void onViewCreated(View view, ViewGroup.LayoutParams layoutParams) {
                                // Load success is deferred to this point, so a render that never
                                // produces a view never reports success.
                                bannerView = view;
                                callLoadSuccess(ads);
                            }
                        });
                        // Triggers the render that eventually calls onViewCreated or
                        // onAdShowError.
                        bannerViewManager.render();

                    } else {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                    }
                }
            });

            return;
        } catch (Throwable e) {

            // Includes the exception message, for example a ClassCastException when placementId is
            // not a String.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + e.getMessage()));
        }

    }


    @Override
    public void notifyBiddingResult(boolean isWin, String winnerPrice, Map<String, Object> extra) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:"+isWin+":"+winnerPrice);
        try {
            // Without a loaded ad there is nothing to report, so the outcome is dropped silently.
            if (feedAd == null) {
                return;
            }
            Map<String, Object> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin, extra);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:"+getChannelId()+":"+isWin+":"+extra+":"+bidInfoToOut);

            Map<String, Object> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extra, bidInfoToOut);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:"+bidInfoWithChannel);

            Map<String, Object> castBiddingInfo;
            // The channel-specific info is preferred; the generic outbound info is the fallback
            // when the channel variant is null.
            if (bidInfoWithChannel != null){
                castBiddingInfo = TouTiaoAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
            } else {
                castBiddingInfo = TouTiaoAdapterProxy.castBiddingInfo(isWin, bidInfoToOut);
            }
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:"+castBiddingInfo);

            TTClientBidding clientBidding = feedAd;
            try {
                if (isWin) {
                    // A missing key becomes the string "null", so parseDouble throws
                    // NumberFormatException, the inner catch swallows it, and no win is reported.
                    clientBidding.win(Double.parseDouble(String.valueOf(castBiddingInfo.get("auctionBidToWin"))));
                } else {
                    // The loss price goes through the same parse, so a missing "auctionPrice" also
                    // skips the loss report; the reason and bidder pass through String.valueOf and
                    // may be "null".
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






}
