/*
 * Connects an interstitial ad from an external ad SDK to the mediation framework's custom
 * interstitial adapter. loadAd reads the placement id from serverExtras and builds a new
 * InterstitialAd with this object as its listener. The SDK callbacks then forward load, show,
 * click and close events to the base class. isReady is set false when a load starts and on
 * destroy, and true only in onAdLoaded. showAd checks the SDK's own isLoaded state rather than
 * isReady.
 */
package com.hj.bz;

import android.app.Activity;
import android.content.Context;

import com.beizi.fusion.InterstitialAd;
import com.beizi.fusion.InterstitialAdListener;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class BzCustomerInterstitial extends WMCustomInterstitialAdapter implements com.beizi.fusion.InterstitialAdListener  {

    private String TAG = getClass().getSimpleName();

    private InterstitialAd mInterstitialAd;
    private boolean isReady = false;

    private void load(Context context, String pId) {
        // A new ad object is built for every load with this adapter as its listener, so onAdLoaded
        // and onAdFailed report back into this instance.
        mInterstitialAd = new InterstitialAd(context, pId, this, 5000, 1);
        mInterstitialAd.loadAd();
    }

    @Override
    public void destroyAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            // Once the reference is null, showAd does nothing until the next loadAd builds a new
            // ad.
            mInterstitialAd = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Cleared first so that a true value left from an earlier load is not reported while
            // this load is still in flight.
            isReady = false;
            String appId = BzCustomerProxy.Storage.getInstance().getAppId();
            // A value that is not a String throws ClassCastException, and the catch below reports
            // that as a load failure.
            String posId = (String) serverExtras.get("placementId");

            load(context, posId);
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void onAdClick() {
        callVideoAdClick();
    }

    @Override
    public void onAdClosed() {
        callVideoAdClosed();
    }

    @Override
    public void onAdFailed(int i) {
        callLoadFail(new WMAdapterError(i, "onAdFailed"));
    }

    @Override
    public void onAdLoaded() {
        isReady = true;
        // When getBiddingType() returns 1, the price is reported before the load success, using
        // the SDK's eCPM as a string (for example 350 becomes "350").
        if (mInterstitialAd != null && getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(String.valueOf(mInterstitialAd.getECPM())));
        }
        callLoadSuccess();
    }

    @Override
    public void onAdShown() {
        callVideoAdShow();
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtras, Map<String, Object> ext) {
        // If the ad has not loaded, nothing is shown and no error callback is raised.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.showAd(activity);
        }
    }
}
