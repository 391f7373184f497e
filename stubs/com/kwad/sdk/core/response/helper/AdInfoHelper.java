package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdBaseInfo;
import com.kwad.sdk.core.response.model.AdInfo;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: reads an ad (a missing part reads as empty). */
public class AdInfoHelper {
    public static AdBaseInfo getBaseInfo(AdInfo a) {
        return a == null || a.adBaseInfo == null ? new AdBaseInfo() : a.adBaseInfo;
    }

    public static AdBaseInfo getBaseInfoForTemplate(AdInfo a) {
        return getBaseInfo(a);
    }

    public static AdBaseInfo getBaseInfoForAd(AdInfo a) {
        return getBaseInfo(a);
    }

    public static String getTitle(AdInfo a) {
        return getBaseInfo(a).title;
    }

    public static String getDesc(AdInfo a) {
        return getBaseInfo(a).desc;
    }

    public static String getCaption(AdInfo a) {
        return getBaseInfo(a).caption;
    }

    public static String getSubtitle(AdInfo a) {
        return getBaseInfo(a).subtitle;
    }

    public static String getAuthorName(AdInfo a) {
        return getBaseInfo(a).authorName;
    }

    public static String getCoverUrl(AdInfo a) {
        return getBaseInfo(a).coverUrl;
    }

    public static String getLabel(AdInfo a) {
        return getBaseInfo(a).label;
    }

    public static String getLandingUrl(AdInfo a) {
        return getBaseInfo(a).landingUrl;
    }

    public static long getCreateTime(AdInfo a) {
        return getBaseInfo(a).createTime;
    }

    public static long getDurationSec(AdInfo a) {
        return getBaseInfo(a).durationSec;
    }

    public static long getViewCount(AdInfo a) {
        return getBaseInfo(a).viewCount;
    }

    public static long getLikeCount(AdInfo a) {
        return getBaseInfo(a).likeCount;
    }

    public static long getProductPrice(AdInfo a) {
        return getBaseInfo(a).productPrice;
    }

    public static boolean isUserNameVisible(AdInfo a) {
        return a != null && a.advertiserInfo != null && a.advertiserInfo.userNameVisible;
    }

    public static String getUserName(AdInfo a) {
        return a == null || a.advertiserInfo == null ? null : a.advertiserInfo.userName;
    }

    public static String getAdvertiserName(AdInfo a) {
        return a == null || a.advertiserInfo == null ? null : a.advertiserInfo.advertiserName;
    }
}
