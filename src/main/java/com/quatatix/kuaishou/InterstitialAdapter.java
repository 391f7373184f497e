package com.quatatix.kuaishou;

import android.app.Activity;

import com.quatatix.vivatb.base.WMAdapterError;

import java.util.Map;

/**
 * One kind of Kuaishou interstitial (full-screen video or interstitial) that
 * KuaiShouInterstitialAdapter loads and shows through; it reports back through its listener.
 */
public abstract class InterstitialAdapter {

    /** What a delegate reports to the adapter that owns it. */
    public interface InterstitialAdapterListener {
        void adapterDidLoadBiddingPriceSuccess(String price);

        void onInterstitialAdPreLoadSuccess();

        void onInterstitialAdLoadSuccess(Object ads);

        void onInterstitialAdFailToLoad(WMAdapterError error);

        void onInterstitialAdStartPlaying();

        void onInterstitialAdClick();

        void onInterstitialAdPlayEnd();

        void onInterstitialAdClose();

        void onInterstitialAdFailToPlaying(WMAdapterError error);
    }

    public abstract void loadAd(String slotId);

    public abstract void showAd(Activity activity, Map<String, Object> extra);

    public abstract boolean isReady();

    /** The loaded SDK ad, or null. */
    public abstract Object getAd();

    public abstract void destroy();

    public abstract void notifyBiddingResult(boolean win, Map<String, Object> biddingInfo);
}
