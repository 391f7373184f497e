package com.kwad.sdk.api.model;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: options of a native ad request. */
public class NativeAdExtraData {
    public void setEnableShake(boolean enable) {
    }
}
