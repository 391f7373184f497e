package com.quatatix.vivatb.reward;

import java.util.Map;

/** The reward of a rewarded video: whether it was earned, the transaction and user, and the server's custom data. */
public class WMRewardInfo {
    private final boolean reward;
    private final String transId;
    private final String thirdTransId;
    private final String userId;
    private Map<String, Object> customData;

    public WMRewardInfo(boolean reward, String transId, String thirdTransId, String userId) {
        this.reward = reward;
        this.transId = transId;
        this.thirdTransId = thirdTransId;
        this.userId = userId;
    }

    public boolean isReward() {
        return reward;
    }

    public String getTransId() {
        return transId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCustomData(Map<String, Object> customData) {
        this.customData = customData;
    }
}
