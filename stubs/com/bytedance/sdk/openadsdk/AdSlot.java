/*
 * Only the code id and ad count are kept; the user id, deep-link flag, accepted sizes and bid
 * string are dropped, unlike the real SDK's builder, which keeps them.
 */
package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: an ad request (placement id, count, sizes). */
public class AdSlot {
    private final String codeId;
    private final int adCount;

    AdSlot(Builder b) {
        codeId = b.codeId;
        adCount = b.adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        String codeId;
        int adCount = 1;

        public Builder setCodeId(String id) {
            codeId = id;
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public Builder setUserID(String id) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder withBid(String adm) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
