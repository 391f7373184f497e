package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.PhotoInfo;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: reads a photo (a missing one reads as empty). */
public class PhotoHelper {
    private static final PhotoInfo EMPTY = new PhotoInfo();

    private static PhotoInfo p(PhotoInfo p) {
        return p == null ? EMPTY : p;
    }

    public static String getTitle(PhotoInfo p) {
        return p(p).title;
    }

    public static String getCaption(PhotoInfo p) {
        return p(p).caption;
    }

    public static String getCoverUrl(PhotoInfo p) {
        return p(p).coverUrl;
    }

    public static String getAvatarUrl(PhotoInfo p) {
        return p(p).avatarUrl;
    }

    public static String getLandingUrl(PhotoInfo p) {
        return p(p).landingUrl;
    }

    public static long getDurationMs(PhotoInfo p) {
        return p(p).durationMs;
    }

    public static long getViewCount(PhotoInfo p) {
        return p(p).viewCount;
    }

    public static long getLikeCount(PhotoInfo p) {
        return p(p).likeCount;
    }

    public static long getShareCount(PhotoInfo p) {
        return p(p).shareCount;
    }

    public static long getCreateTime(PhotoInfo p) {
        return p(p).createTime;
    }
}
