package com.kwad.sdk.api;

import com.kwad.sdk.api.model.NativeAdExtraData;

import java.util.Map;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: an ad request (placement id and options). */
public class KsScene {
    private final long posId;
    private final int adNum;

    KsScene(Builder b) {
        posId = b.posId;
        adNum = b.adNum;
    }

    public long getPosId() {
        return posId;
    }

    public int getAdNum() {
        return adNum;
    }

    /**
     * The setBidResponseV2, rewardCallbackExtraData and setNativeAdExtraData setters drop their
     * arguments, so a scene keeps only the placement id and ad count.
     */
    public static class Builder {
        final long posId;
        int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int num) {
            adNum = num;
            return this;
        }

        public Builder setBidResponseV2(String response) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> data) {
            return this;
        }

        public Builder setNativeAdExtraData(NativeAdExtraData data) {
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
