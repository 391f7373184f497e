package com.velmetra.openads;

/** Events of an {@link HJAdsSdkSplash}. */
public interface HJSplashAdListener {
    void onSplashAdLoadFail(String error);

    void onSplashAdClose();

    default void onSplashAdLoadSuccess() {
    }

    default void onSplashAdShow() {
    }

    default void onSplashAdClick() {
    }

    /** An ad that loaded but could not be shown ends the splash as a failed load does. */
    default void onSplashAdShowFail(String error) {
        onSplashAdLoadFail(error);
    }
}
