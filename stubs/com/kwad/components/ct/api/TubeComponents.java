package com.kwad.components.ct.api;

import com.kwad.components.ct.api.tube.KSTubeParamInner;
import com.kwad.components.ct.api.tube.TubePanelListener;
import com.kwad.components.ct.response.model.CtPhotoInfo;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsTubePage;
import com.kwad.sdk.api.tube.KSTubeDetailParam;
import com.kwad.sdk.mvp.Presenter;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the tube (short drama) component's type, as the registry knows it. */
public interface TubeComponents {
    void addSlideDetailPresenters(Presenter presenter);

    void addTubePanelListener(TubePanelListener listener);

    void removeTubePanelListener(TubePanelListener listener);

    KsContentPage loadTubeContentPage(KSTubeDetailParam param);

    void fillTubeData(KsContentPage.ContentItem contentItem, CtPhotoInfo photoInfo);

    KsTubePage loadTubePage(KsScene scene, KSTubeParamInner param);
}
