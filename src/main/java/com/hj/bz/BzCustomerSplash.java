/*
 * Loads and shows a full-screen splash ad from an external ad SDK through the mediation
 * framework's splash adapter. loadAd checks the context, reads placementId and calls load. load
 * measures the screen, converts it to density-independent units and requests an ad of that size.
 * SDK callbacks set isReady and forward load, show, click and close events to the base class.
 * showAd places the ad in the given container, or tells the SDK it was not shown when no container
 * is given.
 */
package com.hj.bz;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.Map;

public class BzCustomerSplash extends WMCustomSplashAdapter implements AdListener {

    private String TAG = getClass().getSimpleName();

    private SplashAd splashAd;

    private boolean isReady = false;

    /**
     * Uses the Activity window's display metrics when one is given, otherwise the resource
     * metrics, and returns {width, height} in pixels.
     */
    private int[] getScreenSize(Context activity) {
        int widthPixels;
        int heightPixel;

        if (activity instanceof Activity) {
            Activity activity1 = (Activity) activity;
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity1.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            widthPixels = outMetrics.widthPixels;
            heightPixel = outMetrics.heightPixels;
        } else {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            widthPixels = displayMetrics.widthPixels;
            heightPixel = displayMetrics.heightPixels;
        }
        return new int[]{widthPixels, heightPixel};
    }

    private void load(Context context, String pId) {
        int[] widthAndHeight = getScreenSize(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;

        // Dividing pixels by density gives dp, truncated toward zero: 1080 px at density 2.75
        // gives 392, and 2340 px gives 850.
        int adWidth = (int) (widthAndHeight[0] / density);
        int adHeight = (int) (widthAndHeight[1] / density);

        splashAd = new SplashAd(context, null, pId, this, 5000);
        splashAd.loadAd(adWidth, adHeight);
    }

    @Override
    public void destroyAd() {
        if (splashAd != null) {
            // Only the reference is dropped; after this, showAd does nothing.
            splashAd = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void loadAd(Context activity, ViewGroup container, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            isReady = false;
            String appId = BzCustomerProxy.Storage.getInstance().getAppId();
            String posId = (String) serverExtras.get("placementId");

            // Checked up front so the failure carries a clear message instead of a
            // NullPointerException thrown from load.
            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }

            load(activity, posId);
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void onAdClicked() {
        callSplashAdClick();
    }

    @Override
    public void onAdClosed() {
        callSplashAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // The SDK's error code is passed through with an empty message.
        callLoadFail(new WMAdapterError(i, ""));
    }

    @Override
    public void onAdLoaded() {
        isReady = true;
        // When getBiddingType() returns 1, the splash eCPM is reported as the bid price in string
        // form before the load success.
        if (splashAd != null && getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(String.valueOf(splashAd.getECPM())));
        }
        callLoadSuccess();
    }

    @Override
    public void onAdShown() {
        callSplashAdShow();
    }

    /**
     * Countdown ticks are ignored.
     */
    @Override
    public void onAdTick(long l) {
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> ext) {
        // With no ad object, nothing happens and no error is reported.
        if (splashAd != null) {
            if (viewGroup != null) {
                splashAd.show(viewGroup);
            } else {
                // 上报无法展示原因
                splashAd.reportNotShow();
            }
        }
    }
}
