package com.kwad.components.ct.response.model;

import com.kwad.components.ct.response.model.hotspot.NewsInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.LiveInfo;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: a content feed template: a photo, news, live or ad item. */
public class CtAdTemplate extends AdTemplate {
    public CtPhotoInfo photoInfo;
    public NewsInfo newsInfo;
    public LiveInfo mLiveInfo;
    public PhotoAd photoAd = new PhotoAd();
    public boolean thirdFromAdx;

    public static class PhotoAd {
        /** Whether the photo asks for a product card. */
        public boolean requestPatchEc;
    }

    public CtAdTemplate() {
    }

    /** A content template over a plain one, with its kind, placement, scene and ads. */
    public CtAdTemplate(AdTemplate t) {
        realShowType = t.realShowType;
        posId = t.posId;
        contentType = t.contentType;
        mAdScene = t.mAdScene;
        adInfoList = t.adInfoList;
    }
}
