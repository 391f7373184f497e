package com.quatatix.sigmob;

import com.quatatix.vivatb.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

/** The Sigmob interstitial that SigInterstitialAdapter loads and shows through; it reports back through its listener. */
public abstract class InterstitialAdapter {

    /** What the delegate reports to the adapter that owns it. */
    public interface Listener {
        void onInterstitialAdLoadSuccess();

        void onInterstitialAdFailToLoad(WMAdapterError error);

        void adapterDidLoadBiddingPriceSuccess(String price);

        void onInterstitialAdStartPlaying();

        void onInterstitialAdClick();

        void onInterstitialAdClose();

        void onInterstitialAdFailToPlaying(WMAdapterError error);
    }

    public abstract void loadAd(String placementId, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void show(HashMap<String, String> showExtra, Map<String, Object> extra);

    public abstract boolean isReady();

    public abstract Object getChannelObject();

    public abstract Map<String, String> getSaasChannelInfo();

    public abstract void sendWinNotification(Map<String, Object> info);

    public abstract void sendLossNotification(Map<String, Object> info);

    public abstract void destroy();
}
