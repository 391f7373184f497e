package com.velmetra.openads;

/** Events of an {@link HJAdsSdkSplash}. */
public interface HJSplashAdListener {
    void onSplashAdLoadFail(String error);

    void onSplashAdClose();
}
