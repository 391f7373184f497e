package com.kwad.components.ct.response.template;

import com.kwad.components.ct.response.model.hotspot.NewsInfo;
import com.kwad.sdk.core.response.model.AdBaseInfo;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: reads a news item (a missing one reads as empty). */
public class CtNewsHelper {
    private static NewsInfo n(NewsInfo n) {
        return n == null ? new NewsInfo() : n;
    }

    public static AdBaseInfo getBaseInfo(NewsInfo n) {
        AdBaseInfo b = new AdBaseInfo();
        b.title = n(n).title;
        b.desc = n(n).desc;
        b.subtitle = n(n).subtitle;
        b.coverUrl = n(n).coverUrl;
        return b;
    }

    public static String getDesc(NewsInfo n) {
        return n(n).desc;
    }

    public static String getSubtitle(NewsInfo n) {
        return n(n).subtitle;
    }

    public static String getNewsSource(NewsInfo n) {
        return n(n).source;
    }

    public static String getCoverUrl(NewsInfo n) {
        return n(n).coverUrl;
    }

    public static long getShareCount(NewsInfo n) {
        return n(n).shareCount;
    }
}
