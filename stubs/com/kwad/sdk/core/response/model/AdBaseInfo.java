package com.kwad.sdk.core.response.model;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: the texts, media and counts of an ad or a content item. */
public class AdBaseInfo {
    public String title;
    public String desc;
    public String caption;
    public String subtitle;
    public String authorName;
    public String coverUrl;
    public String label;
    public String landingUrl;
    public long createTime;
    public long durationSec;
    public long viewCount;
    public long likeCount;
    public long productPrice;
}
