package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: reads templates. */
public class AdTemplateHelper {
    public static final int SHOW_TYPE_AD = 2;

    public static boolean isAdType(AdTemplate t) {
        return t != null && t.realShowType == SHOW_TYPE_AD && !t.adInfoList.isEmpty();
    }

    /** The template's first ad, or an empty one. */
    public static AdInfo getAdInfo(AdTemplate t) {
        if (t == null || t.adInfoList.isEmpty() || t.adInfoList.get(0) == null) return new AdInfo();
        return t.adInfoList.get(0);
    }
}
