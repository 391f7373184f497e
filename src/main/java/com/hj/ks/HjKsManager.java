package com.hj.ks;

import com.kwad.sdk.api.KsVideoPlayConfig;

/** Holds what the Kuaishou custom adapters share: how a rewarded video plays. */
public class HjKsManager {
    private static final HjKsManager INSTANCE = new HjKsManager();

    /** Portrait, with sound. */
    public KsVideoPlayConfig rewardVideoConfig = new KsVideoPlayConfig.Builder()
            .showLandscape(false)
            .videoSoundEnable(true)
            .build();

    public static HjKsManager getInstance() {
        return INSTANCE;
    }
}
