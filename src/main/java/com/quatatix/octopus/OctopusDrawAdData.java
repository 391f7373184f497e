package com.quatatix.octopus;

import com.octopus.ad.NativeAdResponse;

/** An Octopus draw (full-screen feed) ad as the mediation's native ad. */
public class OctopusDrawAdData extends OctopusNativeAdData {

    public OctopusDrawAdData(OctopusNativeAdAdapter adapter, NativeAdResponse response) {
        super(adapter, response);
    }

    @Override
    public boolean isNativeDrawAd() {
        return true;
    }
}
