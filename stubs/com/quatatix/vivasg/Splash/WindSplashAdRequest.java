package com.quatatix.vivasg.Splash;

import com.quatatix.vivasg.WindAdRequest;

import java.util.Map;

/** Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which can't be had here: a splash ad request. */
public class WindSplashAdRequest extends WindAdRequest {
    public WindSplashAdRequest(String placementId, String userId, Map<String, ?> options) {
        super(placementId, userId, options);
    }
}
