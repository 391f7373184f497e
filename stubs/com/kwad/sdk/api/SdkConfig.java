package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: the settings the SDK is initialised with. */
public class SdkConfig {
    public final String appId;
    public final boolean showNotification;
    public final boolean debug;
    public final KsInitCallback startCallback;

    SdkConfig(Builder b) {
        appId = b.appId;
        showNotification = b.showNotification;
        debug = b.debug;
        startCallback = b.startCallback;
    }

    public static class Builder {
        String appId;
        boolean showNotification;
        boolean debug;
        KsInitCallback startCallback;

        public Builder appId(String id) {
            appId = id;
            return this;
        }

        public Builder showNotification(boolean show) {
            showNotification = show;
            return this;
        }

        public Builder debug(boolean on) {
            debug = on;
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            startCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
