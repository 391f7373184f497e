package com.velmetra.openads;

import android.app.Activity;

import com.velmetra.openads.req.HJSplashAdRequest;

/** The app's splash ad. */
public final class HJAdsSdkSplash {
    public final Activity activity;
    public final HJSplashAdRequest request;
    public HJSplashAdListener listener;

    public HJAdsSdkSplash(Activity activity, HJSplashAdRequest request, HJSplashAdListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    /** Loads the ad; no ad layer is in the build yet, so every load fails. */
    public void loadAdOnly() {
        if (listener != null) listener.onSplashAdLoadFail("no ad layer");
    }

    public void destroy() {
        listener = null;
    }
}
