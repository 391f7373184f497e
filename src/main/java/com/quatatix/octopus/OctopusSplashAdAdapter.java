/*
 * Adapts the Octopus SplashAd to the mediation splash adapter, with a second path through
 * NativeSplashRenderer. loadAd first checks isNativeRender. If it is set, the renderer loads the
 * ad, and isReady, getChannelObject and showAd (given an activity) delegate to it. Otherwise a
 * SplashAd is created whose listener maps cache-loaded, failure, shown, clicked and closed events
 * to base-class callbacks and reports the price in bidding mode. destroyAd, getMediaExtraOption
 * and notifyBiddingResult act on splashAd only.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.octopus.ad.SplashAd;
import com.octopus.ad.SplashAdListener;

import java.util.HashMap;
import java.util.Map;

public class OctopusSplashAdAdapter extends WMCustomSplashAdapter {
    private SplashAd splashAd;
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String logTag = getClass().getSimpleName();
    /**
     * Set only when the server extras ask for native rendering. While non-null, it takes
     * precedence in getChannelObject and isReady, and in showAd when an activity is given.
     */
    private NativeSplashRenderer nativeRenderer;

    @Override
    public void destroyAd() {
        // Only splashAd is destroyed and cleared here.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public Object getChannelObject() {
        if (nativeRenderer != null){
            return nativeRenderer.getChannelObject();
        }
        return splashAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // request_id is exposed only while a SplashAd exists, so the native-render path returns
        // null.
        if (splashAd != null) {
            Map<String, Object> tMap = new HashMap<>();
            tMap.put("request_id", splashAd.getRequestId());
            return tMap;
        }

        return null;
    }

    @Override
    public boolean isReady() {
        if (nativeRenderer != null){
            return nativeRenderer.isReady();
        }
        return splashAd != null && splashAd.isValid();
    }

    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            final String placementId = (String) serverExtras.get("placementId");
            SigmobLog.i(logTag + "---loadAd: localExtra " + localExtras + " " + placementId + " " + serverExtras);

            if (isNativeRender(serverExtras)){
                // The renderer receives this adapter and both extras maps and performs the load
                // itself. Returning here skips creating a SplashAd.
                nativeRenderer = new NativeSplashRenderer(1);
                nativeRenderer.loadAd(context,this,localExtras,serverExtras);
                return;
            }

            splashAd = new SplashAd(context, placementId, new SplashAdListener() {
                @Override
                public void onAdCacheLoaded(boolean b) {
                    WMLogUtil.d(logTag + "-----onAdCacheLoaded");
                    // Load success is reported once the ad is cached; the flag is ignored.
                    callLoadSuccess();
                }

                @Override
                public void onAdTick(long l) {

                }

                @Override
                public void onAdFailedToLoad(int errCode) {
                    callLoadFail(new WMAdapterError(errCode, ""));
                }

                @Override
                public void onAdLoaded() {
                    // In bidding mode (biddingType 1), the SDK price is reported as a string
                    // BidPrice when the ad loads.
                    if (splashAd != null && getBiddingType() == 1) {
                        WMLogUtil.d(logTag + "-----onAdLoaded " + splashAd.getPrice());
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(splashAd.getPrice())));

                    }
                }

                @Override
                public void onAdShown() {
                    callSplashAdShow();
                }

                @Override
                public void onAdClicked() {
                    callSplashAdClick();
                }

                @Override
                public void onAdClosed() {
                    callSplashAdClosed();
                }
            });
            // Only the exact string "1" enables the native browser; a missing key or any other
            // value disables it.
            boolean openAdInBrowser = "1".equals(serverExtras.get("openAdInBrowser"));
            if (openAdInBrowser) {
                splashAd.openAdInNativeBrowser(true);
            } else {
                splashAd.openAdInNativeBrowser(false);
            }
            // The load starts only after the listener and browser setting are in place.
            splashAd.loadAd();
        } catch (Exception e) {
            // Setup exceptions, such as a non-String placementId, become ERROR_AD_ADAPTER_LOAD.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map<String, Object> extras) {
        try {
            // The renderer path needs a non-null activity and is given an empty options map. With
            // a null activity, control falls through to the SplashAd check below.
            if (nativeRenderer != null && activity != null){
                nativeRenderer.showAd(activity,container,new HashMap<String,String>(),extras);
                return;
            }
            if (splashAd != null && splashAd.isValid()) {
                splashAd.showAd(container);
            } else {
                // A missing or invalid SplashAd is reported as a show error, not shown.
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mKsSplashScreenAd is null"));
            }
        } catch (Exception exception) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), exception.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String currentPrice, Map<String, Object> extras) {
        SigmobLog.i(logTag + " notifyBiddingResult " + isWin + ":" + currentPrice);
        try {
            // On the native-render path splashAd is null, so no bidding notice is sent.
            if (splashAd == null) return;

            Map<String, Object> innerExtras = WMBidUtil.getBidInfoToOut(isWin, extras);

            SigmobLog.i(logTag + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + extras + ":" + innerExtras);

            // If the channel-specific bid info is null, the generic inner extras are converted
            // instead.
            Map<String, Object> tExtras = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extras, innerExtras);
            SigmobLog.i(logTag + " notifyBiddingResult-----2:" + tExtras);
            Map<String, Object> cExtras;
            if (tExtras != null) {
                cExtras = OctopusAdapterProxy.castBiddingInfo(isWin, tExtras);
            } else {
                cExtras = OctopusAdapterProxy.castBiddingInfo(isWin, innerExtras);
            }

            SigmobLog.i(logTag + " notifyBiddingResult-----3:" + cExtras);
            // A win without bidEcpm sends no notice. A loss always sends the parsed auctionPrice
            // with codes "1002" and "OTHER".
            if (isWin) {
                Object ecpm = cExtras.get("bidEcpm");
                if (ecpm != null) {
                    SigmobLog.i(getClass().getSimpleName() + " ---notifyBiddingResult:" + ecpm);
                    splashAd.sendWinNotice(WMBidUtil.parseInt(ecpm));
                }
            } else {
                int price = WMBidUtil.parseInt(String.valueOf(cExtras.get("auctionPrice")));
                splashAd.sendLossNotice(price, "1002", "OTHER");
            }
        } catch (Exception e) {
            // Exceptions from the bid utilities or the SDK are only printed, so the caller of the
            // bidding notice is not interrupted.
            e.printStackTrace();
        }

    }
}
