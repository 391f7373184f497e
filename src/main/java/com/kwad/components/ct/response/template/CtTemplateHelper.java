/*
 * Static accessors over CtAdTemplate that pick one of its payloads (ad info, news info or photo
 * info) by testing the template's kind, then delegate to AdInfoHelper, CtNewsHelper, CtPhotoHelper
 * or PhotoHelper to read a single field. The kind tests compare realShowType codes and, for most
 * kinds, also require the matching payload to be non-null; the ad test and ad-info lookup come
 * from the parent helper. Several getters fall back to a second field or a fixed default when the
 * first read gives an empty or non-positive value. Every method is static and no state is kept
 * between calls.
 */
package com.kwad.components.ct.response.template;

import android.text.TextUtils;

import androidx.base.AdSdkUtils;

import com.kwad.components.ct.response.model.CtAdTemplate;
import com.kwad.components.ct.response.model.CtPhotoInfo;
import com.kwad.components.ct.response.model.hotspot.HotspotInfo;
import com.kwad.components.ct.response.model.hotspot.NewsInfo;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdStyleHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.helper.PhotoHelper;
import com.kwad.sdk.core.response.model.AdBaseInfo;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.LiveInfo;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.core.scene.SceneHelper;
import com.kwad.sdk.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public final class CtTemplateHelper extends AdTemplateHelper {


    /**
     * Copies into a new list sized to the input, so null or empty input yields a fresh empty list
     * rather than null; the elements themselves are shared, not cloned.
     */
    public static List<AdTemplate> toAdTemplates(List<CtAdTemplate> ctAdTemplate) {
        if (ctAdTemplate != null && !ctAdTemplate.isEmpty()) {
            ArrayList<AdTemplate> adTemplates = new ArrayList<>(ctAdTemplate.size());
            adTemplates.addAll(ctAdTemplate);
            return adTemplates;
        }
        return new ArrayList<>(0);
    }


    /**
     * Only ad templates read the ad title; every other kind, news included, reads from photo info.
     */
    public static String getTitle(CtAdTemplate t) {
        if (isAdType(t)) {
            return AdInfoHelper.getTitle(getAdInfo(t));
        }
        return PhotoHelper.getTitle(getPhotoInfo(t));
    }

    /**
     * Ad durations are in seconds and scaled to milliseconds, e.g. 15 becomes 15000; photo
     * durations are already in milliseconds.
     */
    public static long getDurationMs(CtAdTemplate t) {
        return isAdType(t) ? AdInfoHelper.getDurationSec(getAdInfo(t)) * 1000
                : PhotoHelper.getDurationMs(getPhotoInfo(t));
    }

    public static AdBaseInfo getAdBaseInfo(CtAdTemplate t) {
        return isAdType(t) ? AdInfoHelper.getBaseInfo(getAdInfo(t))
                : CtPhotoHelper.getBaseInfo(getPhotoInfo(t));
    }

    /**
     * Three-way choice checked in order ad, news, photo; unlike getAdBaseInfo, news templates get
     * their own base info here.
     */
    public static AdBaseInfo getBaseInfoForTemplate(CtAdTemplate t) {
        return isAdType(t) ? AdInfoHelper.getBaseInfoForTemplate(getAdInfo(t)) :
                isNewsType(t) ? CtNewsHelper.getBaseInfo(getNewsInfo(t)) :
                        CtPhotoHelper.getBaseInfo(getPhotoInfo(t));
    }

    /**
     * Ad and photo branches prefer the description and fall back to the caption when it is empty,
     * e.g. an ad with an empty desc and caption "Buy now" returns "Buy now"; news returns its
     * description unchanged.
     */
    public static String getDesc(CtAdTemplate t) {
        if (isAdType(t)) {
            String desc = AdInfoHelper.getDesc(getAdInfo(t));
            if (!TextUtils.isEmpty(desc)) {
                return desc;
            }
            return AdInfoHelper.getCaption(getAdInfo(t));
        } else if (isNewsType(t)) {
            return CtNewsHelper.getDesc(getNewsInfo(t));
        } else {
            String desc = CtPhotoHelper.getDesc(getPhotoInfo(t));
            if (!TextUtils.isEmpty(desc)) {
                return desc;
            }
            return PhotoHelper.getCaption(getPhotoInfo(t));
        }

    }

    /**
     * Only a photo template with non-null photo info uses PhotoHelper; ad, news and any other kind
     * read the ad caption.
     */
    public static String getCaption(CtAdTemplate t) {
        return isPhotoType(t) ? PhotoHelper.getCaption(getPhotoInfo(t))
                : AdInfoHelper.getCaption(getAdInfo(t));
    }

    public static String getAuthorName(CtAdTemplate t) {
        return isPhotoType(t) ? CtPhotoHelper.getAuthorName(getPhotoInfo(t))
                : AdInfoHelper.getAuthorName(getAdInfo(t));
    }

    public static long getViewCount(CtAdTemplate t) {
        return isAdType(t) ? AdInfoHelper.getViewCount(getAdInfo(t))
                : PhotoHelper.getViewCount(getPhotoInfo(t));
    }

    public static long getLikeCount(CtAdTemplate t) {
        return isAdType(t) ? AdInfoHelper.getLikeCount(getAdInfo(t))
                : PhotoHelper.getLikeCount(getPhotoInfo(t));
    }

    /**
     * For ads the visibility flag picks exactly one candidate, the user name when visible and
     * otherwise the advertiser name, and a non-null-string candidate is returned with an "@"
     * marker. Non-ad templates use the photo's advertiser name value when present, else its
     * fallback.
     */
    public static String getAdvertiserName(CtAdTemplate t) {
        if (isAdType(t)) {
            AdInfo adInfo = getAdInfo(t);
            //广告名字优先级
            if (AdInfoHelper.isUserNameVisible(adInfo)) {
                String userName = AdInfoHelper.getUserName(adInfo);
                if (!StringHelper.isNullString(userName)) {
                    return AdSdkUtils.n("@", userName);
                }
            } else {
                String name = AdInfoHelper.getAdvertiserName(adInfo);
                if (!StringHelper.isNullString(name)) {
                    return AdSdkUtils.n("@", name);
                }
            }
            // Reached when the chosen candidate is a null string; reads the field directly, so
            // advertiserInfo must be non-null here.
            return adInfo.advertiserInfo.userName;
        }

        return CtPhotoHelper.hasAdvertiserName(getPhotoInfo(t)) ?
                CtPhotoHelper.getAdvertiserNameValue(getPhotoInfo(t)) :
                CtPhotoHelper.getAdvertiserNameFallback(getPhotoInfo(t));
    }


    /**
     * A non-positive radius is replaced with 16, e.g. 0 gives 16 and 8 stays 8; this reads photo
     * info whatever the template kind.
     */
    public static int getImageRadius(CtAdTemplate t) {
        int radius = CtPhotoHelper.getImageRadius(getPhotoInfo(t));
        return radius <= 0 ? 16 : radius;
    }

    public static String getSubtitle(CtAdTemplate t) {
        if (isAdType(t)) {
            return AdInfoHelper.getSubtitle(getAdInfo(t));
        } else if (isNewsType(t)) {
            return CtNewsHelper.getSubtitle(getNewsInfo(t));
        } else {
            return CtPhotoHelper.getSubtitle(getPhotoInfo(t));
        }

    }

    /**
     * Only news templates carry a source; every other kind returns an empty string, never null.
     */
    public static String getNewsSource(CtAdTemplate t) {
        if (isNewsType(t)) {
            return CtNewsHelper.getNewsSource(getNewsInfo(t));
        }

        return "";
    }

    public static String getCoverUrl(CtAdTemplate t) {
        if (isAdType(t)) {
            return AdInfoHelper.getCoverUrl(getAdInfo(t));
        } else if (isNewsType(t)) {
            return CtNewsHelper.getCoverUrl(getNewsInfo(t));
        } else {
            return PhotoHelper.getCoverUrl(getPhotoInfo(t));
        }
    }

    /**
     * Non-positive values default to 14, the same page scene that isRecommendScene checks for.
     */
    public static int getDefaultScene(CtAdTemplate t) {
        int defaultScene = CtPhotoHelper.getDefaultScene(getPhotoInfo(t));
        return defaultScene <= 0 ? 14 : defaultScene;
    }

    /**
     * Ad templates always report zero shares.
     */
    public static long getShareCount(CtAdTemplate t) {
        if (isAdType(t)) {
            return 0;
        } else if (isNewsType(t)) {
            return CtNewsHelper.getShareCount(getNewsInfo(t));
        } else {
            return PhotoHelper.getShareCount(getPhotoInfo(t));
        }
    }

    /**
     * Ad templates reuse the ad cover URL as the avatar.
     */
    public static String getAvatarUrl(CtAdTemplate t) {
        return isAdType(t) ? AdInfoHelper.getCoverUrl(getAdInfo(t)) :
                PhotoHelper.getAvatarUrl(getPhotoInfo(t));
    }

    public static String getAdAuthorText(CtAdTemplate t) {
        // The ad branch dereferences advertiserInfo without a null check.
        return isAdType(t) ? getAdInfo(t).advertiserInfo.adAuthorText :
                CtPhotoHelper.getAdAuthorText(getPhotoInfo(t));
    }

    public static LiveInfo getLiveInfo(CtAdTemplate t) {
        return t.mLiveInfo;
    }

    public static String getLabel(CtAdTemplate t) {
        return isAdType(t) ? AdInfoHelper.getLabel(getAdInfo(t)) :
                CtPhotoHelper.getLabel(getPhotoInfo(t));
    }

    public static long getCreateTime(CtAdTemplate t) {
        return isAdType(t) ? AdInfoHelper.getCreateTime(getAdInfo(t)) :
                PhotoHelper.getCreateTime(getPhotoInfo(t));
    }


    /**
     * True only when a scene is attached and its page scene equals 14.
     */
    public static boolean isRecommendScene(CtAdTemplate t) {
        return t.mAdScene != null && t.mAdScene.getPageScene() == 14;
    }



    public static boolean isSceneSupported(CtAdTemplate t) {
        return t.mAdScene != null && SceneHelper.isSupportedScene(t.mAdScene.getPageScene());
    }

    public static String getPhotoDescription(CtAdTemplate t){
        return isPhotoType(t) ? CtPhotoHelper.getPhotoDescription(getPhotoInfo(t)) : "";
    }

    public static HotspotInfo getHotspotInfo(CtAdTemplate t){
        return CtPhotoHelper.getHotspotInfo(getPhotoInfo(t));
    }

    public static String getLandingUrl(CtAdTemplate t) {
        return isAdType(t) ? AdInfoHelper.getLandingUrl(getAdInfo(t)) :
                PhotoHelper.getLandingUrl(getPhotoInfo(t));
    }

    /**
     * Kind codes used below: 1 photo, 3 aggregate, 4 live, 5 news, 6 live ad; live needs non-null
     * live info.
     */
    public static boolean isLiveType(CtAdTemplate t) {
        return t.realShowType == 4 && t.mLiveInfo != null;
    }

    /**
     * adInfoList is not null-checked, so it must exist; the first entry must be non-null as well
     * as the live info.
     */
    public static boolean isLiveAdType(CtAdTemplate t) {
        return t.realShowType == 6 && t.mLiveInfo != null
                && !t.adInfoList.isEmpty() && t.adInfoList.get(0) != null;
    }

    public static boolean isPhotoType(CtAdTemplate t) {
        return t.realShowType == 1 && t.photoInfo != null;
    }

    public static boolean isNewsType(CtAdTemplate t) {
        return t.realShowType == 5 && t.newsInfo != null;
    }

    /**
     * Unlike the other kind tests, no payload is required, and isAdxThirdParty adds the
     * thirdFromAdx flag to this code.
     */
    public static boolean isAggregateType(CtAdTemplate t) {
        return t.realShowType == 3;
    }

    public static boolean isAdxThirdParty(CtAdTemplate t) {
        return t.realShowType == 3 && t.thirdFromAdx;
    }

    public static long getPosId(CtAdTemplate t) {
        return t.posId;
    }

    public static int getContentType(CtAdTemplate t) {
        return t.contentType;
    }

    public static CtPhotoInfo getPhotoInfo(CtAdTemplate t) {
        return t.photoInfo;
    }

    public static NewsInfo getNewsInfo(CtAdTemplate t) {
        return t.newsInfo;
    }

    /**
     * A photo template qualifies when its product id is non-zero or the photo ad asks for patch
     * EC; productInfo and photoAd are dereferenced without null checks.
     */
    public static boolean hasPatchEc(CtAdTemplate t) {
        if (isPhotoType(t)) {

            return t.photoInfo.productInfo.productId != 0 || t.photoAd.requestPatchEc;
        }
        return false;
    }

    /**
     * News, live and any other kind report a price of 0.
     */
    public static long getProductPrice(CtAdTemplate t) {
        if (isAdType(t)) {
            return AdInfoHelper.getProductPrice(getAdInfo(t));
        } else if (isPhotoType(t)) {
            return CtPhotoHelper.getProductPrice(getPhotoInfo(t));
        } else {
            return 0L;
        }
    }

    public static boolean isPhotoAvailable(CtAdTemplate ctAdTemplate) {
        return CtPhotoHelper.isPhotoAvailable((PhotoInfo) getPhotoInfo(ctAdTemplate));
    }


    /**
     * Returns the same object when it is already a CtAdTemplate, otherwise wraps it in a new one,
     * so identity with the argument is not guaranteed.
     */
    public static CtAdTemplate toCtAdTemplate(AdTemplate adTemplate) {
        return adTemplate instanceof CtAdTemplate ? ((CtAdTemplate) adTemplate)
                : new CtAdTemplate(adTemplate);
    }


    /**
     * The play detail is looked up twice, once for the type test and once for the read; a null or
     * any other detail type gives an empty string.
     */
    public static String getPatchEcLinkCode(AdTemplate adTemplate) {
        if (AdStyleHelper.getPlayDetailInfo(adTemplate)
                instanceof AdStyleInfo.PlayDetailInfo.PatchEcInfo) {
            return ((AdStyleInfo.PlayDetailInfo.PatchEcInfo)
                    AdStyleHelper.getPlayDetailInfo(adTemplate)).linkCode;
        }
        return "";
    }

    /**
     * Same lookup pattern as the link code, with 0 when the detail is not patch EC info.
     */
    public static int getPatchEcPlatformTypeCode(AdTemplate adTemplate) {
        if (AdStyleHelper.getPlayDetailInfo(adTemplate)
                instanceof AdStyleInfo.PlayDetailInfo.PatchEcInfo) {
            return ((AdStyleInfo.PlayDetailInfo.PatchEcInfo)
                    AdStyleHelper.getPlayDetailInfo(adTemplate)).platformTypeCode;
        }
        return 0;
    }


    /**
     * Same lookup pattern again, returning an empty string when the detail is not patch EC info.
     */
    public static String getPatchEcCommAmountSharing(AdTemplate adTemplate) {
        if (AdStyleHelper.getPlayDetailInfo(adTemplate)
                instanceof AdStyleInfo.PlayDetailInfo.PatchEcInfo) {
            return ((AdStyleInfo.PlayDetailInfo.PatchEcInfo)
                    AdStyleHelper.getPlayDetailInfo(adTemplate)).strongStyleUserCommAmountSharing;
        }
        return "";
    }

    /**
     * With the flag set, this uses the three-way choice; without it only ad versus photo is
     * tested, so a news template lands on photo info.
     */
    public static AdBaseInfo getBaseInfoWithFlag(CtAdTemplate t, boolean isNews) {
        if (isNews) {
            return getBaseInfoForTemplate(t);
        }

        return isAdType(t) ? AdInfoHelper.getBaseInfoForAd(getAdInfo(t))
                : CtPhotoHelper.getBaseInfoForPhoto(getPhotoInfo(t));
    }

}
