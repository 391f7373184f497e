package com.kwad.sdk.api;

import android.content.Context;

import adstandin.PlainAd;

/**
 * Stand-in for the Kuaishou ad SDK, which can't be had here: init takes the config, start
 * reports to its start callback (success once an app id is set) and makes that app id current;
 * ads load only after a start (see KsLoadManager).
 */
public class KsAdSDK {
    private static SdkConfig config;
    private static String appId;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static String getSDKVersion() {
        return "3.3.67";
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        KsLoadManager.setContext(context);
        com.kwad.sdk.components.Components.init(context);
        appId = null;
    }

    public static void start() {
        final SdkConfig c = config;
        if (c == null) {
            return;
        }
        final boolean ok = c.appId != null && c.appId.length() > 0;
        if (ok) {
            appId = c.appId;
        }
        if (c.startCallback != null) {
            PlainAd.post(() -> {
                if (ok) {
                    c.startCallback.onSuccess();
                } else {
                    c.startCallback.onFail(40001, "no app id");
                }
            });
        }
    }

    /** The app id the SDK runs under (null before a start). */
    public static String getAppId() {
        return appId;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
