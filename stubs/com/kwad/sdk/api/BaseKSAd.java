package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.Map;

import adstandin.PlainAd;

/**
 * Stand-in for the Kuaishou ad SDK, which can't be had here: what every loaded ad has (its
 * placement, price and request info; the bidding results reported to it need no keeping).
 */
public abstract class BaseKSAd {
    protected final KsScene scene;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    protected boolean shown;

    protected BaseKSAd(KsScene scene) {
        this.scene = scene;
        mediaExtraInfo.put("request_id", "ks-" + scene.getPosId() + "-" + System.nanoTime());
    }

    protected String placement() {
        return String.valueOf(scene.getPosId());
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public int getECPM() {
        return PlainAd.price(placement());
    }

    public void setBidEcpm(long ecpm, long highestLossEcpm) {
    }

    public void reportAdExposureFailed(int code, AdExposureFailedReason reason) {
    }

    public boolean isAdEnable() {
        return !shown;
    }
}
