package com.qq.e.comm.managers;

import android.content.Context;

import java.util.Map;

import adstandin.PlainAd;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which can't be had here: initWithoutStart takes the app
 * id (and has PlainAd follow the app's activities), start reports success once one is set
 * (failure without), and ads load only after a start.
 */
public class GDTAdSdk {
    private static String appId;
    private static boolean started;
    private static final Manager MANAGER = new Manager();

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    /** Gives the bidding tokens of the buyer and of a placement, and takes no-ad notices. */
    public static class Manager {

        public void sendNoAdNotice(String token, Map<String, Object> params) {
        }

        public String getBuyerId(Map<String, Object> extra) {
            return started ? "buyer-" + appId : null;
        }

        public String getSDKInfo(String placementId) {
            return started && placementId != null ? "sdk-" + appId + "-" + placementId : null;
        }
    }

    public static void initWithoutStart(Context context, String id) {
        PlainAd.follow(context);
        appId = id;
        started = false;
    }

    public static void start(final OnStartListener listener) {
        PlainAd.post(() -> {
            started = appId != null && appId.length() > 0;
            if (started) {
                listener.onStartSuccess();
            } else {
                listener.onStartFailed(new IllegalStateException("no app id"));
            }
        });
    }

    public static Manager getGDTAdManger() {
        return MANAGER;
    }

    /** The app id the SDK was last initialised with. */
    public static String getAppId() {
        return appId;
    }

    public static boolean isStarted() {
        return started;
    }
}
