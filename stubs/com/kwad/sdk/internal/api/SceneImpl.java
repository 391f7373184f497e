package com.kwad.sdk.internal.api;

import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.scene.SceneHelper;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: a request's scene as the SDK keeps it: the placement and the page it serves. */
public class SceneImpl {
    public final long posId;
    public final int adNum;
    private final int pageScene;

    public SceneImpl(long posId, int adNum, int pageScene) {
        this.posId = posId;
        this.adNum = adNum;
        this.pageScene = pageScene;
    }

    /** The app's scene for a content page (the tube page scene). */
    public static SceneImpl covert(KsScene scene) {
        return scene == null ? null : new SceneImpl(scene.getPosId(), scene.getAdNum(), SceneHelper.PAGE_SCENE_TUBE);
    }

    public int getPageScene() {
        return pageScene;
    }
}
