package com.kwad.components.ct.response.template;

import android.text.TextUtils;

import com.kwad.components.ct.response.model.CtPhotoInfo;
import com.kwad.components.ct.response.model.hotspot.HotspotInfo;
import com.kwad.sdk.core.response.model.AdBaseInfo;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.utils.StringHelper;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: reads a content photo (a missing one reads as empty). */
public class CtPhotoHelper {
    private static CtPhotoInfo p(CtPhotoInfo p) {
        return p == null ? new CtPhotoInfo() : p;
    }

    public static AdBaseInfo getBaseInfo(CtPhotoInfo p) {
        AdBaseInfo b = new AdBaseInfo();
        p = p(p);
        b.title = p.title;
        b.desc = p.desc;
        b.caption = p.caption;
        b.subtitle = p.subtitle;
        b.authorName = p.authorName;
        b.coverUrl = p.coverUrl;
        b.label = p.label;
        b.durationSec = p.durationMs / 1000;
        b.viewCount = p.viewCount;
        b.likeCount = p.likeCount;
        b.productPrice = p.productInfo == null ? 0 : p.productInfo.price;
        return b;
    }

    public static AdBaseInfo getBaseInfoForPhoto(CtPhotoInfo p) {
        return getBaseInfo(p);
    }

    public static String getDesc(CtPhotoInfo p) {
        return p(p).desc;
    }

    public static String getAuthorName(CtPhotoInfo p) {
        return p(p).authorName;
    }

    public static boolean hasAdvertiserName(CtPhotoInfo p) {
        return !StringHelper.isNullString(p(p).advertiserName);
    }

    public static String getAdvertiserNameValue(CtPhotoInfo p) {
        return p(p).advertiserName;
    }

    /** Without an advertiser name, the photo's author stands for it. */
    public static String getAdvertiserNameFallback(CtPhotoInfo p) {
        return p(p).authorName;
    }

    public static int getImageRadius(CtPhotoInfo p) {
        return p(p).imageRadius;
    }

    public static String getSubtitle(CtPhotoInfo p) {
        return p(p).subtitle;
    }

    public static int getDefaultScene(CtPhotoInfo p) {
        return p(p).defaultScene;
    }

    public static String getAdAuthorText(CtPhotoInfo p) {
        return p(p).adAuthorText;
    }

    public static String getLabel(CtPhotoInfo p) {
        return p(p).label;
    }

    public static String getPhotoDescription(CtPhotoInfo p) {
        return p(p).photoDescription;
    }

    public static HotspotInfo getHotspotInfo(CtPhotoInfo p) {
        return p(p).hotspotInfo;
    }

    public static long getProductPrice(CtPhotoInfo p) {
        return p(p).productInfo == null ? 0 : p(p).productInfo.price;
    }

    /** A photo can play once it has a video. */
    public static boolean isPhotoAvailable(PhotoInfo p) {
        return p != null && !TextUtils.isEmpty(p.videoUrl);
    }
}
