package com.kwad.sdk.core.response.model;

import com.kwad.sdk.internal.api.SceneImpl;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: one item a request returned: its kind (realShowType, 2 = ad), its ads and the scene it was asked for. */
public class AdTemplate {
    public int realShowType;
    public long posId;
    public int contentType;
    public SceneImpl mAdScene;
    public List<AdInfo> adInfoList = new ArrayList<>();
}
