/*
 * Holds the data of one tracking hit. Only the retry count and extra info can change after
 * construction, and TrackManager reads the retry count when the hit is sent.
 */
package com.quatatix.vivacn.common.track;

/** One tracking url hit: its kind, url, event, request (load) id, retries and extra info. */
public class AdTracker {
    public enum MessageType {
        TOBID_TRACKING_URL
    }

    private final MessageType type;
    private final String url;
    private final String event;
    private final String request_id;
    /**
     * How many extra attempts follow a failed send when sendTracking is asked to retry. It is zero
     * by default, meaning a single attempt.
     */
    private int retryNum;
    private String extInfo;

    public AdTracker(MessageType type, String url, String event, String requestId) {
        this.type = type;
        this.url = url;
        this.event = event;
        this.request_id = requestId;
    }

    public MessageType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getEvent() {
        return event;
    }

    public String getRequest_id() {
        return request_id;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
