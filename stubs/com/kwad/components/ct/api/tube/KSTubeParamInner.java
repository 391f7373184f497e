package com.kwad.components.ct.api.tube;

import com.kwad.components.ct.response.model.tube.TubeInfo;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: what a tube page lists. */
public class KSTubeParamInner {
    public final List<TubeInfo> tubes = new ArrayList<>();
}
