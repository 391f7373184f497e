package com.kwad.components.ct.tube;

import com.kwad.components.ct.api.tube.TubeEpisodeHomeParam;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.internal.api.SceneImpl;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: a tube's content page, opening on an episode. */
public class TubeContentPage implements KsContentPage {
    public TubeContentPage(TubeEpisodeHomeParam param, SceneImpl scene) {
    }
}
