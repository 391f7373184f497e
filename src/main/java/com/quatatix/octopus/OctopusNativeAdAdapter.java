/*
 * Loads one Octopus native ad for the mediation base class and wraps each SDK response in an ad
 * data object. loadAd picks a DrawAd or a NativeAd from getNativeType, sets the browser option
 * from the server extras and starts the request. The SDK listener passes each loaded response to
 * handleLoadedAd, which builds the matching wrapper, appends it to adDataList, and reports success
 * through loadListener or callLoadSuccess. notifyBiddingResult sends the win or loss price to
 * whichever SDK object exists, and destroyAd releases both objects and empties the list. Show and
 * click events are rerouted when baseAdapter is a splash or interstitial adapter.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.octopus.ad.DrawAd;
import com.octopus.ad.DrawAdListener;
import com.octopus.ad.NativeAd;
import com.octopus.ad.NativeAdListener;
import com.octopus.ad.NativeAdResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OctopusNativeAdAdapter extends WMCustomNativeAdapter {
    private String logTag = "----OctopusNativeAdAdapter";
    /**
     * Wrapped ad data for the current load: loadAd clears it, handleLoadedAd appends to it, and
     * getNativeAdDataList hands out this same list instance.
     */
    private List<WMNativeAdData> adDataList = new ArrayList<>();

    /**
     * Set only on the non-draw path of loadAd; handleLoadedAd reads its price when reporting a
     * bidding result.
     */
    private NativeAd nativeAd;

    /**
     * Set only when getNativeType() is 2; notifyBiddingResult checks it before nativeAd, so if
     * both are set, only drawAd gets the notice.
     */
    private DrawAd drawAd;

    @Override
    public void callNativeAdClick(WMNativeAdData data) {
        // When a splash or interstitial adapter drives this native load, the click is reported as
        // that format's click. Otherwise the default native click reporting is used.
        if (baseAdapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) baseAdapter).callSplashAdClick();
        } else if (baseAdapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) baseAdapter).callVideoAdClick();
        } else {
            super.callNativeAdClick(data);
        }
    }

    @Override
    public void callNativeAdShow(WMNativeAdData data) {
        // Same routing as callNativeAdClick, but for impressions.
        if (baseAdapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) baseAdapter).callSplashAdShow();
        } else if (baseAdapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) baseAdapter).callVideoAdShow();
        } else {
            super.callNativeAdShow(data);
        }
    }

    @Override
    public void destroyAd() {
        // Both SDK objects are destroyed and nulled, so a later notifyBiddingResult finds neither
        // and sends nothing. setAdapter(null) detaches baseAdapter.
        if (drawAd != null) {
            drawAd.destroy();
            drawAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        setAdapter(null);
        if (adDataList != null) {
            adDataList.clear();
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return adDataList;
    }

    @Override
    public boolean isReady() {
        try {
            // Ready once handleLoadedAd has added at least one wrapper since the last loadAd.
            return !adDataList.isEmpty();
        } catch (Throwable ee) {

        }
        return true;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, final Map<String, Object> serverExtras) {
        try {
            // Clearing first keeps a previous load's wrappers out of this one. The listener path
            // in handleLoadedAd reads index 0.
            adDataList.clear();
            // A non-String value throws ClassCastException, which the outer catch reports as a
            // load failure.
            String placementId = (String) serverExtras.get("placementId");
            setAdapterServerExtra(serverExtras);

        int nativeType = getNativeType();
        final int adType = getNativeAdType();

        SigmobLog.i(logTag + "---loadAd:" + placementId + ":" + adType + ": " + serverExtras.get("openAdInBrowser"));

        if (nativeType == 2) {
            SigmobLog.i(logTag + "---Loaded:DrawAd ");
            drawAd = new DrawAd(context, placementId, new DrawAdListener() {
                @Override
                public void onAdLoaded(NativeAdResponse nativeAdResponse) {
                    // In bidding mode (biddingType 1), the draw ad's price is reported before
                    // handleLoadedAd builds the wrapper.
                    if (drawAd != null && getBiddingType() == 1) {
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(drawAd.getPrice())));
                    }
                    SigmobLog.i(logTag + "---onAdLoaded:DrawAd ");
                    // The draw path always builds wrapper type 3 (OctopusDrawAdData).
                    handleLoadedAd(OctopusNativeAdAdapter.this, nativeAdResponse, 3);
                }

                @Override
                public void onAdFailed(int i) {
                    SigmobLog.i(logTag + "---onAdLoaded:onAdFailed " + i);
                    // Failures go to loadListener when it is set, otherwise to callLoadFail. The
                    // SDK error code is passed through with an empty message.
                    if (loadListener != null) {
                        loadListener.onNativeAdResponseLoadFail(i, "");
                    } else {
                        callLoadFail(new WMAdapterError(i, ""));
                    }
                }
            });
            // Only the exact string "1" turns on opening in the native browser. Any other value,
            // or a missing key, turns it off.
            boolean openAdInBrowser = "1".equals(serverExtras.get("openAdInBrowser"));
            if (openAdInBrowser) {
                drawAd.openAdInNativeBrowser(true);
            } else {
                drawAd.openAdInNativeBrowser(false);
            }
            // The load starts only after the listener and browser setting are in place.
            drawAd.loadAd();
            } else {
            nativeAd = new NativeAd(context, placementId, new NativeAdListener() {

                @Override
                public void onAdLoaded(NativeAdResponse nativeAdResponse) {
                    WMLogUtil.d("----nativeAd--onAdLoaded" + getBiddingType());
                    // adType 0 maps to wrapper type 1 (OctopusNativeAdData); any other value maps
                    // to type 2. For example, getNativeAdType() returning 1 produces an
                    // OctopusFeedAdData.
                    handleLoadedAd(OctopusNativeAdAdapter.this, nativeAdResponse, adType == 0 ? 1 : 2);
                }

                @Override
                public void onAdFailed(int i) {
                    SigmobLog.i(logTag + "---onAdLoaded:onAdFailed " + i);
                    if (loadListener != null){
                        loadListener.onNativeAdResponseLoadFail(i,"");
                    }else {
                    callLoadFail(new WMAdapterError(i, ""));
                }
            }
            });

                boolean openAdInBrowser = "1".equals(serverExtras.get("openAdInBrowser"));
                if (openAdInBrowser) {
                    nativeAd.openAdInNativeBrowser(true);
                } else {
                    nativeAd.openAdInNativeBrowser(false);
                }
            nativeAd.loadAd();
        }
        } catch (Throwable t) {
            SigmobLog.i(logTag + "----catch throwable " + t);
            // Any Throwable raised while setting up the load becomes ERROR_AD_ADAPTER_LOAD,
            // carrying the throwable's message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), t.getMessage()));
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void notifyBiddingResult(boolean isWin, String currentPrice, Map<String, Object> extras) {
        try {
            // getBidInfoToOut builds bid extras from the outcome, and getBidInfoWithChannel may
            // replace them for this channel. When the channel version is null, the inner extras
            // are used. castBiddingInfo turns the chosen map into the auctionPrice and bidEcpm
            // keys read below.
            Map<String, Object> innerExtras = WMBidUtil.getBidInfoToOut(isWin, extras);

        SigmobLog.i(logTag + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + extras + ":" + innerExtras);

        Map<String, Object> tExtras = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extras, innerExtras);

        SigmobLog.i(logTag + " notifyBiddingResult-----2:" + tExtras);
        Map<String, Object> cExtras;
        if (tExtras != null) {
            cExtras = OctopusAdapterProxy.castBiddingInfo(isWin, tExtras);
        } else {
            cExtras = OctopusAdapterProxy.castBiddingInfo(isWin, innerExtras);
        }

        SigmobLog.i(logTag + " notifyBiddingResult-----3:" + cExtras);

        if (drawAd != null) {
            if (!isWin) {
                // A loss sends the parsed auctionPrice with the fixed codes "1002" and "OTHER". A
                // win sends the parsed bidEcpm.
                int price = WMBidUtil.parseInt(String.valueOf(cExtras.get("auctionPrice")));
                drawAd.sendLossNotice(price, "1002", "OTHER");
            } else {
                Object out = cExtras.get("bidEcpm");
                int ecpm = WMBidUtil.parseInt(out);

                drawAd.sendWinNotice(ecpm);
            }
            } else if (nativeAd != null) {
                if (!isWin) {
                    int price = WMBidUtil.parseInt(String.valueOf(cExtras.get("auctionPrice")));
                    nativeAd.sendLossNotice(price, "1002", "OTHER");
                } else {
                    Object out = cExtras.get("bidEcpm");
                    int ecpm = WMBidUtil.parseInt(out);
                    nativeAd.sendWinNotice(ecpm);
                }
            }
        } catch (Exception e) {
            // Exceptions from the bid utilities or the SDK are only printed, so the caller of the
            // bidding notice is not interrupted.
            e.printStackTrace();
        }
    }

    /**
     * Shared by both listeners. The bidding price is taken from adapter.nativeAd only. adType 1, 2
     * and 3 select OctopusNativeAdData, OctopusFeedAdData and OctopusDrawAdData; any other value
     * adds nothing.
     */
    public static void handleLoadedAd(OctopusNativeAdAdapter adapter, NativeAdResponse nativeAdResponse, int adType) {
        if (adapter.nativeAd != null && adapter.getBiddingType() == 1){
            adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(adapter.nativeAd.getPrice())));
        }
        WMLogUtil.i("---loadAd:callSuccess " + adType + " " + (adapter.loadListener != null));

        WMNativeAdData adData = null;
        if (adType == 1) {
            adData = new OctopusNativeAdData(adapter, nativeAdResponse);
            adapter.adDataList.add(adData);
        } else if (adType == 2) {
            adData = new OctopusFeedAdData(adapter, nativeAdResponse);
            adapter.adDataList.add(adData);
        } else if (adType == 3) {
            adData = new OctopusDrawAdData(adapter, nativeAdResponse);
            adapter.adDataList.add(adData);
        }
        // With a loadListener and a non-empty list, only the first wrapper and the response price
        // are passed on, and callLoadSuccess is skipped.
        if (adapter.loadListener != null) {
            if(adapter.adDataList.size() > 0){
                adapter.loadListener.onNativeAdResponseLoadSuccess(adapter.adDataList.get(0),nativeAdResponse.getPrice());
                return;
            }
        }
        // Without a listener, or with an empty list, the whole list is reported.
        adapter.callLoadSuccess(adapter.adDataList);


    }
}
