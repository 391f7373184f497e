package com.kwad.components.ct.tube.slide.detail.presenter;

import com.kwad.components.ct.response.model.CtAdTemplate;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: what the play page's presenters are bound to: the template shown. */
public class SlideDetailCallerContext {
    public final CtAdTemplate template;

    public SlideDetailCallerContext(CtAdTemplate template) {
        this.template = template;
    }
}
