package com.github.tvbox.osc.bean;

import java.util.Map;

/** What is cast to a TV: title, address, whether it is live, and where to start (request headers are not kept). */
public class CastVideo {
    private final String title;
    private final String url;
    private final boolean live;
    private long durationMs;
    private long positionMs;

    public CastVideo(String title, String url, Map<String, String> headers, boolean live) {
        this.title = title;
        this.url = url;
        this.live = live;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLive() {
        return live;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public long getPositionMs() {
        return positionMs;
    }
}
