package com.kwad.components.ct.tube.channel.detail.item.base;

import com.kwad.components.ct.response.model.tube.TubeInfo;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: what a tube item's presenters are bound to. */
public class TubeItemCallerContext {
    public final TubeInfo tubeInfo;

    public TubeItemCallerContext(TubeInfo tubeInfo) {
        this.tubeInfo = tubeInfo;
    }
}
