/*
 * Serves an Octopus splash slot from a native ad. loadAd records the splash adapter and rejects
 * any type but 1. It then loads through a native adapter that reports back to this renderer. Load
 * results are stored and relayed to the splash adapter. showAd uses the stored ad once and draws
 * it in the container. loadAd must come first, since every callback and showAd report through the
 * splash adapter it records.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.SplashViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * An Octopus native ad shown as a splash: loads it through an OctopusNativeAdAdapter that serves
 * the splash adapter (which then hears its show and clicks), and draws it with SplashViewManager.
 */
public class NativeSplashRenderer implements WMCustomNativeAdapter.NativeLoadListener {
    /** The kind of native ad the splash is drawn from: 1, a self-rendered one (the only kind it draws). */
    private final int adType;
    /**
     * Set by each loadAd; callbacks and showAd report to it, so it must be set before either runs.
     */
    private OctopusSplashAdAdapter splashAdapter;
    private OctopusNativeAdAdapter nativeAdapter;
    /**
     * Set on load success and cleared at each load start and at show, so one loaded ad is shown at
     * most once.
     */
    private WMNativeAdData adData;

    public NativeSplashRenderer(int adType) {
        this.adType = adType;
    }

    public void loadAd(Context context, OctopusSplashAdAdapter splashAdapter, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        this.splashAdapter = splashAdapter;
        // Clearing here keeps isReady false until the new load succeeds.
        adData = null;
        // For example adType 2 fails the load at once, and no native adapter is created.
        if (adType != 1) {
            splashAdapter.callLoadFail(new WMAdapterError(com.quatatix.vivatb.WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "native ad type " + adType + " can not be drawn as a splash"));
            return;
        }
        nativeAdapter = new OctopusNativeAdAdapter();
        nativeAdapter.setAdapter(splashAdapter);
        // The listener is set before loading so the result reaches this renderer.
        nativeAdapter.loadListener = this;
        nativeAdapter.loadAd(context, localExtra, serverExtra);
    }

    @Override
    public void onNativeAdResponseLoadSuccess(WMNativeAdData data, int price) {
        adData = data;
        // Bidding type 1 reports the price as a string before the load success, e.g. 350 becomes
        // "350".
        if (splashAdapter.getBiddingType() == 1) {
            splashAdapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(price)));
        }
        splashAdapter.callLoadSuccess();
    }

    @Override
    public void onNativeAdResponseLoadFail(int code, String message) {
        splashAdapter.callLoadFail(new WMAdapterError(code, message));
    }

    public boolean isReady() {
        return adData != null;
    }

    public Object getChannelObject() {
        // Gives the network's own ad object behind the wrapper, or null before a load and after a
        // show.
        return adData != null ? adData.getOriginNativeAdData() : null;
    }

    public void showAd(Activity activity, ViewGroup container, HashMap<String, String> showExtra, Map<String, Object> extra) {
        WMNativeAdData data = adData;
        // The ad is taken before drawing, so a second showAd call gets the show error.
        adData = null;
        if (data == null) {
            splashAdapter.callSplashAdShowError(new WMAdapterError(com.quatatix.vivatb.WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "ad is not loaded"));
            return;
        }
        new SplashViewManager(0, 0, data, extra, new ViewInteractionListener() {
            // Show and click are not forwarded from here.
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdShowError(WMAdapterError error) {
                // View errors and the close are the only events passed on to the splash adapter.
                splashAdapter.callSplashAdShowError(error);
            }

            @Override
            public void onAdClose() {
                splashAdapter.callSplashAdClosed();
            }
        }).show(container);
    }
}
