/*
 * Bridges the WindNewInterstitialAd SDK to the mediation interstitial adapter. loadAd reads
 * placementId from serverExtras and passes the app id from SigCustomerProxy.Storage to
 * ReLoadUtil.reLoadChannelSig. The listener it passes builds a fresh ad object, registers this
 * adapter as the ad's listener and starts the load. SDK callbacks then report load success with an
 * optional bid price, load failures, and show, click, close and show-error events, which are
 * forwarded as the mediation layer's video callbacks. Readiness is taken from the SDK object
 * itself, and showAd shows the ad only when that object reports ready.
 */
package com.hj.sig;

import android.app.Activity;
import android.content.Context;

import com.velmetra.libs.log.LogBuilder;
import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.newInterstitial.WindNewInterstitialAd;
import com.quatatix.vivasg.newInterstitial.WindNewInterstitialAdListener;
import com.quatatix.vivasg.newInterstitial.WindNewInterstitialAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class SigCustomerInterstitial extends WMCustomInterstitialAdapter implements WindNewInterstitialAdListener {

    private String TAG = this.getClass().getSimpleName();
    private boolean isReady = false;
    /**
     * Replaced on every load and cleared by destroyAd; isReady() and showAd both read it.
     */
    private WindNewInterstitialAd windNewInterstitialAd;

    /**
     * Each call creates a new ad object, so a later load discards the earlier one. The request
     * gets an empty string as its second argument and an empty map.
     */
    private void loadInterstitial(String placementId) {

        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(placementId, "", new HashMap<String, String>());
        windNewInterstitialAd = new WindNewInterstitialAd(request);
        // The listener is registered before loadAd, so every load outcome reaches this adapter's
        // callbacks.
        windNewInterstitialAd.setWindNewInterstitialAdListener(this);
        windNewInterstitialAd.loadAd();

    }

    /**
     * Only a listener is supplied here; the request starts when reLoadChannelSig calls its
     * onLoadAd.
     */
    private void load(Context context, String placementId) {

        ReLoadUtil.reLoadChannelSig(context, SigCustomerProxy.Storage.getInstance().getAppId(), new LoadAdListener() {
            @Override
            public void onLoadAd() {
                loadInterstitial(placementId);
            }
        });

    }

    @Override
    public void destroyAd() {
        // Clearing the reference makes isReady() false and makes showAd report a play error; the
        // SDK object gets no call.
        if (windNewInterstitialAd != null) {
            windNewInterstitialAd = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK object's isReady(), not from the isReady field.
        return windNewInterstitialAd != null && windNewInterstitialAd.isReady();
    }

    @Override
    public void loadAd(Context activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {

        try {
            isReady = false;
            String APP_ID = SigCustomerProxy.Storage.getInstance().getAppId();
            // A null serverExtras map or a non-String value throws here and becomes a load
            // failure. There is no null-context check here, unlike in the splash adapters.
            String placementId = (String) serverExtras.get("placementId");
            load(activity, placementId);
        } catch (Exception e) {
            // Only synchronous exceptions reach this catch; failures reported later come through
            // onInterstitialAdLoadError or onInterstitialAdPreLoadFail.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }

    }

    @Override
    public void onInterstitialAdClicked(String s) {

        // Interstitial events map onto the mediation layer's video callbacks: click, close, show
        // and play error.
        callVideoAdClick();

    }

    @Override
    public void onInterstitialAdClosed(String s) {

        callVideoAdClosed();

    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String s) {

        LogBuilder.builder("onInterstitialAdLoadError:").append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
        callLoadFail(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));

    }

    @Override
    public void onInterstitialAdLoadSuccess(String s) {

        isReady = true;
        // When getBiddingType() returns 1, the eCPM string is the bid, and a null or empty eCPM
        // becomes "0". For example, an ad with no eCPM bids "0". callLoadSuccess follows in every
        // case.
        if (windNewInterstitialAd != null && getBiddingType() == 1) {
            String price = windNewInterstitialAd.getEcpm();
            if (windNewInterstitialAd.getEcpm() == null || "".equals(windNewInterstitialAd.getEcpm())) {
                price = "0";
            }
            callLoadBiddingSuccess(new BidPrice(price));
        }
        callLoadSuccess();

    }

    @Override
    public void onInterstitialAdPreLoadFail(String s) {

        // A preload failure also fails the load, with code 0 and a fixed message. A preload
        // success is ignored; only onInterstitialAdLoadSuccess reports success.
        callLoadFail(new WMAdapterError(0, "新插屏广告数据返回失败"));

    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String s) {

    }

    @Override
    public void onInterstitialAdShow(String s) {

        callVideoAdShow();

    }

    @Override
    public void onInterstitialAdShowError(WindAdError windAdError, String s) {

        LogBuilder.builder("onInterstitialAdShowError:").append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
        callVideoAdPlayError(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));

    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> map, Map<String, Object> localExtras) {

        try {
            if (windNewInterstitialAd != null && windNewInterstitialAd.isReady()) {
                // The caller's map is passed straight to the SDK's show.
                windNewInterstitialAd.show(map);
            } else {
                // If the ad was never loaded, was destroyed, or is not yet ready, a play error
                // with a fixed message is reported.
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告未就绪"));
            }
            isReady = false;
        } catch (Throwable e) {
            // Throwable is caught here, not just Exception, so errors thrown during show also
            // become play errors.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }

    }


}
