package com.beizi.fusion;

import android.content.Context;

/** Stand-in for the Beizi (fusion) ad SDK, which can't be had here: init takes the app id; ads load only once it has one. */
public class BeiZis {
    private static String appId;

    public static String getSdkVersion() {
        return "4.90.4.3";
    }

    public static void init(Context context, String id) {
        appId = id;
    }

    public static boolean isInit() {
        return appId != null && appId.length() > 0;
    }

    public static String getAppId() {
        return appId;
    }
}
