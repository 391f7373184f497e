package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: an ad request (placement id, count, sizes). */
public class AdSlot {
    private final String codeId;
    private final int adCount;
    private final String userId;
    private final String bid;

    AdSlot(Builder b) {
        codeId = b.codeId;
        adCount = b.adCount;
        userId = b.userId;
        bid = b.bid;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getUserID() {
        return userId;
    }

    public String getBidAdm() {
        return bid;
    }

    public static class Builder {
        String codeId;
        int adCount = 1;
        String userId;
        String bid;

        public Builder setCodeId(String id) {
            codeId = id;
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public Builder setUserID(String id) {
            userId = id;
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
            bid = adm;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
