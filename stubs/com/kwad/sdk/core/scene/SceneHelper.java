package com.kwad.sdk.core.scene;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: the page scenes the content pages run in. */
public class SceneHelper {
    public static final int PAGE_SCENE_FEED = 14;
    public static final int PAGE_SCENE_TUBE = 27;

    public static boolean isSupportedScene(int pageScene) {
        return pageScene == PAGE_SCENE_FEED || pageScene == PAGE_SCENE_TUBE;
    }
}
