package com.quatatix.vivacn.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.WindowInsets;

import com.quatatix.vivatb.WindMillAd;

/** What the ads know of the app and user: the user id, a device uid, the app version and window insets. */
public class ClientMetadata {
    private static final ClientMetadata INSTANCE = new ClientMetadata();
    private static volatile String userId;
    private static String uid;
    private WindowInsets windInsets;

    public static ClientMetadata getInstance() {
        return INSTANCE;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    /** An id of this install, made once. */
    public static synchronized String getUid() {
        if (uid == null) uid = java.util.UUID.randomUUID().toString();
        return uid;
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public String getAppVersion() {
        try {
            Context c = WindMillAd.sharedAds().getContext();
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public void setWindInsets(WindowInsets insets) {
        windInsets = insets;
    }
}
