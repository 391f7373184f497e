package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: how a full-screen video ad plays. */
public class KsVideoPlayConfig {
    public final boolean showLandscape;
    public final boolean videoSoundEnable;

    KsVideoPlayConfig(Builder b) {
        showLandscape = b.showLandscape;
        videoSoundEnable = b.videoSoundEnable;
    }

    public static class Builder {
        boolean showLandscape;
        boolean videoSoundEnable = true;

        public Builder showLandscape(boolean landscape) {
            showLandscape = landscape;
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            videoSoundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(this);
        }
    }
}
