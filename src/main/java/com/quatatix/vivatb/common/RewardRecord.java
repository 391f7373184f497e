package com.quatatix.vivatb.common;

import org.json.JSONObject;

/** A rewarded show's server reports: the request JSON, the show and reward parameters and the show report's state. */
public class RewardRecord {
    private final JSONObject requestJson;
    private final String rewardParams;
    private final String timestamp;
    private int showReportState;

    public RewardRecord(JSONObject requestJson, String rewardParams, String timestamp) {
        this.requestJson = requestJson;
        this.rewardParams = rewardParams;
        this.timestamp = timestamp;
    }

    public JSONObject getRequestJson() {
        return requestJson;
    }

    public String getShowParams() {
        return "ts=" + timestamp;
    }

    public String getRewardParams() {
        return rewardParams;
    }

    /** Options of the report requests (none). */
    public Object getRequestOption() {
        return null;
    }

    public int getShowReportState() {
        return showReportState;
    }

    public void setShowReportState(int state) {
        showReportState = state;
    }
}
