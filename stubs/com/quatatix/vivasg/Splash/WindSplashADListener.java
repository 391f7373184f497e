package com.quatatix.vivasg.Splash;

import com.quatatix.vivasg.WindAdError;

import java.util.Map;

/** Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which can't be had here: what a splash ad reports. */
public interface WindSplashADListener {
    void onSplashAdLoadSuccess(String placementId);

    void onSplashAdLoadFail(WindAdError error, String placementId);

    void onSplashAdShow(String placementId);

    void onSplashAdShowError(WindAdError error, String placementId);

    void onSplashAdClick(String placementId);

    void onSplashAdSkip(String placementId);

    void onSplashAdClose(String placementId);

    /** The app's channel info for the ad's reports. */
    Map<String, String> getSaasChannelInfo();
}
