package com.quatatix.toutiao;

import java.util.Map;

/** Loads a Pangle interstitial for TouTiaoInterstitialAdapter, which then holds it. */
public class InterstitialAdLoader extends InterstitialAdHolder {

    public InterstitialAdLoader(TouTiaoInterstitialAdapter adapter) {
        super(adapter);
    }

    public void load(String placementId, Map<String, Object> serverExtra) {
        load(TouTiaoAdapterProxy.getTTAdNative(), placementId);
    }
}
