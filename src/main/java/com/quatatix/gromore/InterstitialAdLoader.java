package com.quatatix.gromore;

import java.util.Map;

/** Loads a GroMore interstitial for GroInterstitialAdapter, which then holds it. */
public class InterstitialAdLoader extends InterstitialAdHolder {
    private final int loadId;

    public InterstitialAdLoader(GroInterstitialAdapter adapter, int loadId) {
        super(adapter);
        this.loadId = loadId;
    }

    public void load(String placementId, Map<String, Object> serverExtra) {
        load(GroAdapterProxy.getTTAdNative(), placementId);
    }
}
