package com.kwad.sdk.core.response.model;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: a short video of the content feed. */
public class PhotoInfo {
    public String title;
    public String caption;
    public String coverUrl;
    public String videoUrl;
    public String avatarUrl;
    public String landingUrl;
    public long durationMs;
    public long viewCount;
    public long likeCount;
    public long shareCount;
    public long createTime;
}
