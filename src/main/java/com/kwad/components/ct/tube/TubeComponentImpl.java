/*
 * Implements the tube component entry points that callers reach through the TubeComponents
 * interface. addSlideDetailPresenters attaches the info, cover and play presenters to a parent
 * presenter. Panel listeners are added to and removed from the shared TubePanelManager singleton.
 * The load methods build a content page or a tube page from the parameters passed in, and
 * fillTubeData copies tube data derived from a photo onto a content item.
 */
package com.kwad.components.ct.tube;

import android.content.Context;

import com.kwad.components.ct.api.TubeComponents;
import com.kwad.components.ct.api.tube.KSTubeParamInner;
import com.kwad.components.ct.api.tube.TubeEpisodeHomeParam;
import com.kwad.components.ct.api.tube.TubePanelListener;
import com.kwad.components.ct.response.model.CtPhotoInfo;
import com.kwad.components.ct.tube.panel.manager.TubePanelManager;
import com.kwad.components.ct.tube.slide.detail.presenter.SlideDetailCoverPresenter;
import com.kwad.components.ct.tube.slide.detail.presenter.SlideDetailInfoPresenter;
import com.kwad.components.ct.tube.slide.detail.presenter.SlideDetailPlayPresenter;
import com.kwad.components.ct.tube.utils.TubeDataUtils;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsTubePage;
import com.kwad.sdk.api.tube.KSTubeDetailParam;
import com.kwad.sdk.components.AbstractComponents;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.mvp.Presenter;

public final class TubeComponentImpl extends AbstractComponents implements TubeComponents {

    @Override
    public final void addSlideDetailPresenters(Presenter presenter) {
        presenter.addPresenter(new SlideDetailInfoPresenter());
        presenter.addPresenter(new SlideDetailCoverPresenter());
        presenter.addPresenter(new SlideDetailPlayPresenter());
    }

    @Override
    public final void removeTubePanelListener(TubePanelListener listener) {
        // Uses the same singleton registry as addTubePanelListener, so this removes a listener
        // that was added there.
        TubePanelManager.getInstance().removeListener(listener);
    }

    @Override
    public final Class<TubeComponents> getComponentsType() {
        return TubeComponents.class;
    }

    @Override
    public final void init(Context context) {
        // Do nothing
    }

    @Override
    public final KsContentPage loadTubeContentPage(KSTubeDetailParam kSTubeDetailParam) {
        // The conversion can yield null, in which case no page is built.
        TubeEpisodeHomeParam homeParam = TubeDataUtils.toEpisodeHomeParam(kSTubeDetailParam);
        if (homeParam != null) {
            // A usable param is wrapped in a content page, with null passed as the second
            // argument.
            return new TubeContentPage(homeParam, null);
        }
        // Returning null rather than throwing leaves the caller to handle a detail param that does
        // not convert.
        return null;
    }

    @Override
    public final void addTubePanelListener(TubePanelListener listener) {
        TubePanelManager.getInstance().addListener(listener);
    }

    @Override
    public final void fillTubeData(KsContentPage.ContentItem contentItem, CtPhotoInfo ctPhotoInfo) {
        try {
            // Any throwable from the conversion is swallowed, leaving contentItem.tubeData
            // unchanged.
            contentItem.tubeData = TubeDataUtils.getTubeData(ctPhotoInfo);
        } catch (Throwable unused) {
        }
    }

    @Override
    public final KsTubePage loadTubePage(KsScene ksScene, KSTubeParamInner kSTubeParamInner) {
        // The public scene is converted to the internal SceneImpl before the page is constructed.
        return new TubePage(SceneImpl.covert(ksScene), kSTubeParamInner);
    }
}
