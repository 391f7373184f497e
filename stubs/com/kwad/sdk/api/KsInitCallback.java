package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: the outcome of starting the SDK. */
public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
