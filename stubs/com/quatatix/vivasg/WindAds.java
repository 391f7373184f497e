package com.quatatix.vivasg;

import android.content.Context;

import adstandin.PlainAd;

/**
 * Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which
 * can't be had here. init takes the app id once: while b (initialised) is set, a later init keeps
 * the first app id. It has PlainAd follow the app's activities, so that ads show over the one in front.
 */
public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    /** Whether the SDK is initialised; init does nothing more while it is set. */
    private boolean b;
    private String appId;
    private boolean started;

    public static String getVersion() {
        return "4.15.0";
    }

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public void setUserAge(int age) {
    }

    public void setAdult(boolean isAdult) {
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
    }

    public void setIsAgeRestrictedUser(int status) {
    }

    public void setUserGDPRConsentStatus(int status) {
    }

    public void init(Context context, WindAdOptions options, final OnInitializationListener listener) {
        PlainAd.follow(context);
        if (!b) {
            if (options == null || options.appId == null || options.appId.length() == 0) {
                PlainAd.post(() -> listener.onInitializationFail("no app id"));
                return;
            }
            appId = options.appId;
            b = true;
            started = false;
        }
        PlainAd.post(listener::onInitializationSuccess);
    }

    public void start(final OnStartListener listener) {
        PlainAd.post(() -> {
            started = b;
            if (started) {
                listener.onStartSuccess();
            } else {
                listener.onStartFail("not initialised");
            }
        });
    }

    /** Ads load once the SDK is initialised. */
    public boolean isReady() {
        return b;
    }
}
