package com.kwad.components.ct.tube;

import com.kwad.components.ct.api.tube.TubeEpisodeHomeParam;
import com.kwad.components.ct.tube.panel.manager.TubePanelManager;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.internal.api.SceneImpl;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: a tube's content page, opening on an episode; its episode panel tells the panel listeners when it opens or closes. */
public class TubeContentPage implements KsContentPage {
    public final TubeEpisodeHomeParam param;
    public final SceneImpl scene;

    public TubeContentPage(TubeEpisodeHomeParam param, SceneImpl scene) {
        this.param = param;
        this.scene = scene;
    }

    public void showEpisodePanel(boolean shown) {
        TubePanelManager.getInstance().notifyPanelShown(shown);
    }
}
