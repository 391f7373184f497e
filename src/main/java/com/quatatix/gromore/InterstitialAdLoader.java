package com.quatatix.gromore;

import java.util.Map;

/** Loads a GroMore interstitial for GroInterstitialAdapter, which then holds it. */
public class InterstitialAdLoader extends InterstitialAdHolder {
    public InterstitialAdLoader(GroInterstitialAdapter adapter, int loadId) {
        super(adapter);
    }

    public void load(String placementId, Map<String, Object> serverExtra) {
        load(GroAdapterProxy.getTTAdNative(), placementId);
    }
}
