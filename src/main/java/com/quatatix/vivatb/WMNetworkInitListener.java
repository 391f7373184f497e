package com.quatatix.vivatb;

/** Hears an ad network's SDK start. */
public interface WMNetworkInitListener {
    void onNetworkInitBefore(int channelId, Object config);

    void onNetworkInitSuccess(int channelId);

    void onNetworkInitFailed(int channelId, int code, String message);
}
