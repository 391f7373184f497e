package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: which source of the GroMore mediation filled an ad, and at what price. */
public class MediationAdEcpmInfo {
    private final String ecpm;
    private final String slotId;
    private final String requestId;

    public MediationAdEcpmInfo(String ecpm, String slotId, String requestId) {
        this.ecpm = ecpm;
        this.slotId = slotId;
        this.requestId = requestId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getSdkName() {
        return "pangle";
    }

    public String getCustomSdkName() {
        return null;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getLevelTag() {
        return "bidding";
    }

    public String getRequestId() {
        return requestId;
    }

    public int getReqBiddingType() {
        return 1;
    }
}
