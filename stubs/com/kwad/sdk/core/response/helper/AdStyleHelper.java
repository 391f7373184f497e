package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: reads an ad's style. */
public class AdStyleHelper {
    public static AdStyleInfo.PlayDetailInfo getPlayDetailInfo(AdTemplate t) {
        AdInfo info = AdTemplateHelper.getAdInfo(t);
        return info.adStyleInfo == null ? null : info.adStyleInfo.playDetailInfo;
    }
}
