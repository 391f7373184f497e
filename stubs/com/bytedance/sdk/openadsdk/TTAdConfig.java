package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: the settings the SDK is initialised with. */
public class TTAdConfig {
    final String appId;

    TTAdConfig(Builder b) {
        appId = b.appId;
    }

    public static class Builder {
        String appId;

        public Builder appId(String id) {
            appId = id;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
