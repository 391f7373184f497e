/*
 * Loads one feed ad through the shared TTAdNative instance and presents it as a self-rendered
 * banner. Template (express) ads are rejected. Other ads are given to a BannerViewManager, whose
 * listener stores the rendered view and reports load success, first reporting the bid price when
 * the bidding type is 1. The listener's show, click and close callbacks refresh the shown ecpm
 * before forwarding each event to the framework. isReady needs both the feed ad and the rendered
 * view, and notifyBiddingResult passes win or loss prices straight to the feed ad.
 */
package com.quatatix.gromore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.base.LogLines;
import androidx.base.AdSdkUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class GroNBAdapter extends WMCustomBannerAdapter {
    /**
     * First ad of the latest load; it is the channel object and is destroyed in destroyAd.
     */
    private TTFeedAd feedAd;

    /**
     * Set only by a successful render; close detaches it from its parent but keeps the reference.
     */
    private View bannerView;
    /**
     * Width and height start at 0 and are overwritten only by nonzero values from requestInfo, so
     * earlier values persist across loads.
     */
    private int adWidth;
    private int adHeight;
    /**
     * Built on render success only when the bidding type is 1, then handed to ShowPriceReporter on
     * show; it stays null otherwise.
     */
    private BidPriceInfo priceInfo;
    /**
     * Parsed from extraInfo at each load and used when building price info.
     */
    private int adType = 0;

    private void removeBannerView() {
        try {
            if (bannerView != null && bannerView.getParent() != null) {
                ViewParent parent = bannerView.getParent();
                // Only a ViewGroup parent can remove the view; any other parent leaves it
                // attached.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(bannerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyAd() {
        // Destroy the native ad and drop the view reference; the view is not detached from its
        // parent here.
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

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (feedAd != null) {
            // Passes the media extra info map without a null check, unlike the interstitial
            // adapter.
            return GroAdapterProxy.getRequestId(feedAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // The feed ad is stored before rendering, so an ad that has loaded but not yet rendered
        // still reports not ready.
        boolean ready = feedAd != null && bannerView != null;
        return ready;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> requestInfo, final Map<String, Object> extraInfo) {
        try {
            String placementId = (String) extraInfo.get("placementId");
            adType = GroUtils.parseAdType(extraInfo);
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd:" + placementId);
            // A null context fails early, since the banner view manager is built from it.
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with context is null"));
                return;
            }
            try {
                if (requestInfo != null) {
                    // The value must be an Integer for the cast; anything else throws into the
                    // inner catch, keeping the earlier size while the load goes on.
                    Object w = requestInfo.get("ad_key_width");
                    if (w != null && (int) w != 0) {
                        adWidth = WMBidUtil.parseInt(String.valueOf(w));
                    }
                    Object h = requestInfo.get("ad_key_height");
                    if (h != null && (int) h != 0) {
                        adHeight = WMBidUtil.parseInt(String.valueOf(h));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Requests a single ad with deep link support and the given accepted express size.
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(340, 0)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID("");
            // Uses the shared native loader from GroAdapterProxy rather than creating one per
            // request.
            TTAdNative gmBannerAdNative = GroAdapterProxy.getTTAdNative();
            gmBannerAdNative.loadFeedAd(builder.build(),
                    new TTAdNative.FeedAdListener() {
                        @Override
                        public void onError(int errCode, String message) {
                            LogLines.B(new StringBuilder().append(GroNBAdapter.this.getClass().getSimpleName()).append(" onError ")
                                    .append(errCode).append(":"), message);
                            // The raw message is kept and also mapped to a reason by
                            // GroAdapterProxy.
                            callLoadFail(new WMAdapterError(errCode, GroAdapterProxy.getReason(message), message));
                        }

                        @Override
                        public void onFeedAdLoad(List<TTFeedAd> ads) {
                            SigmobLog.i(" onFeedAdLoad()");
                            // An empty or null list fails the load and names the placement id.
                            if (ads == null || ads.isEmpty()) {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                                return;
                            }
                            // Only the first ad is used even if more are returned.
                            feedAd = ads.get(0);

                            // Express (template) ads don't fit the self-rendered banner view
                            boolean isExpress = false;
                            // The express check is made by reflection; a missing method, a failed
                            // call or a null result leaves the ad treated as self-rendered.
                            try {
                                MediationNativeManager mediationManager = feedAd.getMediationManager();
                                Method isExpress1 = mediationManager.getClass().getMethod("isExpress");
                                if (isExpress1 != null) {
                                    Boolean invoke = (Boolean) isExpress1.invoke(mediationManager);
                                    if (invoke != null) {
                                        isExpress = invoke.booleanValue();
                                    }
                                }
                            } catch (Exception ee) {

                            }
                            if (isExpress) {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is not match rendering method " + placementId));
                            } else {
                                // The helper wraps the feed ad and channel id for the view
                                // manager, which lays it out at adWidth by adHeight.
                                FeedAdBannerHelper helper = new FeedAdBannerHelper(feedAd, getChannelId());
                                BannerViewManager bannerViewManager = new BannerViewManager(context, adWidth, adHeight, helper, extraInfo, new BannerViewInteractionListener() {
                                    @Override
                                    public void onAdClick() {

                                        // Each forwarded event first updates the stored ecpm from
                                        // the mediation manager's current show ecpm.
                                        if (feedAd != null && feedAd.getMediationManager() != null) {
                                            setGroEcpm(GroUtils.toEcpm(feedAd.getMediationManager().getShowEcpm()));
                                        }
                                        callBannerAdClick();
                                    }

                                    @Override
                                    public void onAdShow() {


                                        if (feedAd != null && feedAd.getMediationManager() != null) {
                                            setGroEcpm(GroUtils.toEcpm(feedAd.getMediationManager().getShowEcpm()));
                                        }
                                        callBannerAdShow();
                                        // Runs after the show callback; with non-bidding loads
                                        // priceInfo is null.
                                        ShowPriceReporter.report(GroNBAdapter.this, priceInfo);
                                    }

                                    @Override
                                    public void onAdClose() {

                                        if (feedAd != null && feedAd.getMediationManager() != null) {
                                            setGroEcpm(GroUtils.toEcpm(feedAd.getMediationManager().getShowEcpm()));
                                        }
                                        // Detach the view before the close is reported.
                                        removeBannerView();
                                        callBannerAdClosed();
                                    }

                                    @Override
                                    public void onAdRenderSuccess(View view) {

                                        if (view != null) {
                                            bannerView = view;
                                            // For bidding type 1 the price is stored through
                                            // setGroC2sPriceInfo and reported as a BidPrice string
                                            // before load success; e.g. a price of 12.5 is
                                            // reported as BidPrice("12.5").
                                            if (getBiddingType() == 1) {
                                                priceInfo = GroUtils.buildPriceInfo(feedAd, adType, placementId, 0);
                                                String ecpm = String.valueOf(priceInfo.price);
                                                BidPrice bidPrice = new BidPrice(ecpm);
                                                setGroC2sPriceInfo(
                                                        priceInfo.price,
                                                        priceInfo.adnName,
                                                        priceInfo.customAdnName,
                                                        priceInfo.slotId,
                                                        priceInfo.levelTag,
                                                        priceInfo.requestId);
                                                callLoadBiddingSuccess(bidPrice);
                                            }
                                            callLoadSuccess();
                                        } else {
                                            // A render reported as successful but without a view
                                            // is turned into a load failure.
                                            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null " + " " + placementId));
                                        }
                                    }

                                    @Override
                                    public void onAdRenderError(WMAdapterError error) {
                                        // Render errors end the load, while show errors are
                                        // reported separately as banner show errors.
                                        callLoadFail(error);
                                    }

                                    @Override
                                    public void onAdShowError(WMAdapterError error) {
                                        callBannerAdShowError(error);
                                    }
                                });
                                // Starts rendering; the listener above then reports the load
                                // result.
                                bannerViewManager.render();
                            }
                        }
                    });
        } catch (Throwable e) {
            // Any throwable while starting the request becomes a load failure.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                    AdSdkUtils.t(e, new StringBuilder("catch gro loadAd error "))));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String s, Map<String, Object> map) {
        LogLines.B(new StringBuilder().append(getClass().getSimpleName()).append(" notifyBiddingResult:").append(isWin)
                .append(":"), s);
        try {
            // Without a loaded feed ad the bidding result is ignored.
            if (feedAd != null) {
                Map<String, Object> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin, map);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + map + ":" + bidInfoToOut);
                Map<String, Object> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, map, bidInfoToOut);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + bidInfoWithChannel);
                Map<String, Object> ecpmMap;
                if (bidInfoWithChannel != null) {
                    ecpmMap = GroAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
                } else {
                    ecpmMap = GroAdapterProxy.castBiddingInfo(isWin, bidInfoToOut);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + ecpmMap);
                if (isWin) {
                    // A missing price key becomes "null", whose parse throws; the catch prints it
                    // and no result is sent.
                    feedAd.win(Double.parseDouble(String.valueOf(ecpmMap.get("auctionBidToWin"))));
                } else {
                    feedAd.loss(Double.parseDouble(String.valueOf(ecpmMap.get("auctionPrice"))),
                            String.valueOf(ecpmMap.get("lossReason")), String.valueOf(ecpmMap.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
