package com.quatatix.octopus;

import com.octopus.ad.NativeAdResponse;

/** An Octopus feed ad as the mediation's native ad (shown as the native ad is). */
public class OctopusFeedAdData extends OctopusNativeAdData {

    public OctopusFeedAdData(OctopusNativeAdAdapter adapter, NativeAdResponse response) {
        super(adapter, response);
    }

    @Override
    public int getAdPatternType() {
        return NATIVE_IMAGE;
    }
}
