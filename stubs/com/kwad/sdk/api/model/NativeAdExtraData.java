package com.kwad.sdk.api.model;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: options of a native ad request. */
public class NativeAdExtraData {
    private boolean enableShake;

    public void setEnableShake(boolean enable) {
        enableShake = enable;
    }

    public boolean isEnableShake() {
        return enableShake;
    }
}
