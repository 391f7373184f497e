package com.quatatix.vivasg;

/** Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which can't be had here: the app id and key the SDK is initialised with. */
public class WindAdOptions {
    final String appId;
    final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
