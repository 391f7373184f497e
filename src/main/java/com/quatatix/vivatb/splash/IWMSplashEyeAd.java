package com.quatatix.vivatb.splash;

/** A splash ad that shrinks to a corner after it closes (when the network offers one). */
public interface IWMSplashEyeAd {
    void show(android.content.Context context, android.graphics.Rect rect, Object listener);

    void destroy();
}
