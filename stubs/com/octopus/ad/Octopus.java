package com.octopus.ad;

import android.content.Context;

/**
 * Stand-in for the Octopus ad SDK, which can't be had here: init takes the app id; ads load only
 * once it has one.
 */
public class Octopus {
    private static String appId;
    static Context context;

    public static boolean init(Context c, String id) {
        context = c.getApplicationContext();
        appId = id;
        return isInit();
    }

    public static boolean isInit() {
        return appId != null && appId.length() > 0;
    }

    public static String getAppId() {
        return appId;
    }
}
