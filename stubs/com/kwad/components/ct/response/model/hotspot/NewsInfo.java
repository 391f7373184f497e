package com.kwad.components.ct.response.model.hotspot;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: a news item of the feed. */
public class NewsInfo {
    public String title;
    public String desc;
    public String subtitle;
    public String source;
    public String coverUrl;
    public long shareCount;
}
