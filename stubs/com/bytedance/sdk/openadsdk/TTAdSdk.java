package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstandin.PlainAd;

/**
 * Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: init takes the app id
 * (success once one is given), and the ad manager makes TTAdNative loaders.
 */
public class TTAdSdk {
    private static String appId;
    private static boolean initSuccess;
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Makes the loaders of ads. */
    public static class TTAdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative(context);
        }

        public String getSDKVersion() {
            return "6.1.0.5";
        }
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        appId = config.appId;
        initSuccess = appId != null && appId.length() > 0;
        PlainAd.post(() -> {
            if (initSuccess) {
                callback.success();
            } else {
                callback.fail(40000, "no app id");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static String getAppId() {
        return appId;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
