package com.quatatix.vivasg.natives;

/** Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which can't be had here: one native ad, with the texts an app draws. */
public abstract class WindNativeAdData {
    public abstract String getTitle();

    public abstract String getDesc();
}
