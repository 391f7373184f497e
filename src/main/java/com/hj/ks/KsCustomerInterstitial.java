/*
 * Adapts a Ks interstitial ad to the WMCustomInterstitialAdapter contract. loadAd clears the ready
 * flag and reads placementId from the server map. It then passes the app id held in
 * KsCustomerProxy.Storage and a deferred doLoad to ReLoadUtil.reLoadChannelKs. On a non-empty
 * result, doLoad keeps the first ad and registers this object as its interaction listener, and the
 * listener overrides relay events to the base class's callVideoAd methods. isReady, showAd and
 * destroyAd share the interstitialAD and isReady fields, so showAd plays only after a successful
 * load.
 */
package com.hj.ks;

import android.app.Activity;
import android.content.Context;

import com.velmetra.libs.log.LogBuilder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsCustomerInterstitial extends WMCustomInterstitialAdapter implements KsInterstitialAd.AdInteractionListener {

    /**
     * Holds the first ad of the latest successful load; null before any load and after destroyAd.
     */
    private KsInterstitialAd interstitialAD;
    private String TAG = getClass().getSimpleName();
    /**
     * Set true only in the load callback and cleared by loadAd, showAd and destroyAd, so one
     * loaded ad reaches showInterstitialAd at most once.
     */
    private boolean isReady = false;

    /**
     * Runs doLoad directly on the given adapter, without going through ReLoadUtil as load does.
     */
    public static void startLoad(KsCustomerInterstitial ksCustomInterstitial,String placementId){
        ksCustomInterstitial.doLoad(placementId);
    }
    private void doLoad(String placementId){
        // Long.parseLong throws NumberFormatException for a null or non-numeric placement id such
        // as "abc".
        KsScene scene = new KsScene.Builder(Long.parseLong(placementId)).build();
        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        mLoadManager.loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                KsAdSDK.getAppId();
                // SDK load errors are passed on with the SDK's own code and message.
                callLoadFail(new WMAdapterError(code, msg));
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> ksInterstitialAds) {
                LogBuilder.create("getBiddingType:").append(getBiddingType());
                // A null or empty list counts as no fill and becomes a load failure with the
                // adapter-load code; when several ads arrive, only the first is used.
                if (ksInterstitialAds != null && ksInterstitialAds.size() > 0) {
                    interstitialAD = ksInterstitialAds.get(0);
                    isReady = true;
                    // Registering this adapter routes the ad's click, show, close, skip and video
                    // events to the overrides below.
                    interstitialAD.setAdInteractionListener(KsCustomerInterstitial.this);
                    // bidding type 1: report the eCPM as bid price
                    if (interstitialAD!=null && getBiddingType()== 1){
                        // The bid is reported before callLoadSuccess; an eCPM of 1500 becomes the
                        // BidPrice string "1500".
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(interstitialAD.getECPM())));
                    }
                    callLoadSuccess();
                } else {
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "广告无填充"));
                }
            }
        });
    }
    /**
     * The app id read here is null until KsCustomerProxy.Storage.setAppId has been called.
     */
    private void load(Context activity,String placementId){
        ReLoadUtil.reLoadChannelKs(activity, KsCustomerProxy.Storage.getInstance().getAppId(),
                () -> doLoad(placementId));
    }



    @Override
    public void destroyAd() {
        // Only drops the reference and the flag; no SDK release call is made, and a second call
        // does nothing.
        if (interstitialAD != null) {
            interstitialAD = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        return isReady && interstitialAD != null;
    }

    @Override
    public void loadAd(Context activity, Map<String, Object> localMap, Map<String, Object> serverMap) {
        try {
            // Readiness is cleared first, so the previous ad cannot be shown while the new load is
            // pending.
            isReady = false;
            KsCustomerProxy.Storage.getInstance().getAppId();
            // A missing key gives null; a non-String value throws ClassCastException, which the
            // catch below reports as a load failure.
            String mPlacementId = (String) serverMap.get("placementId");
            load(activity,mPlacementId);
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void onAdClicked() {
        callVideoAdClick();
    }

    @Override
    public void onAdShow() {
        callVideoAdShow();
    }

    @Override
    public void onAdClosed() {
        // The close is reported here; onPageDismiss reports nothing, so the base class gets one
        // close event.
        callVideoAdClosed();
    }

    @Override
    public void onPageDismiss() {

    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // Keeps the SDK's code but drops extra and uses a fixed message.
        callVideoAdPlayError(new WMAdapterError(code,"广告渲染失败！"));
    }

    @Override
    public void onVideoPlayEnd() {
        callVideoAdPlayComplete();
    }

    @Override
    public void onVideoPlayStart() {

    }

    @Override
    public void onSkippedAd() {
        callVideoAdSkipped();
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localMap, Map<String, Object> serverMap) {
        try {

            // Calling showAd without a ready ad reports a play error instead of throwing.
            if (interstitialAD != null && isReady) {

                // An empty builder yields the SDK's default play config.
                KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                        .build();
                interstitialAD.showInterstitialAd(activity, videoPlayConfig);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"广告未就绪"));
            }
            // Readiness is cleared after any attempt that does not throw, so a second showAd
            // without a new load reports a play error.
            isReady = false;
        } catch (Throwable e) {
            // Catching Throwable turns errors thrown by the SDK during show into play errors as
            // well as exceptions.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),e.getMessage()));
        }
    }
}
