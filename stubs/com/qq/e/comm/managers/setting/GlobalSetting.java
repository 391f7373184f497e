package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the GDT (Tencent) ad SDK, which can't be had here:  privacy settings, kept for the ads to read. */
public class GlobalSetting {
    public static int personalizedState;
    public static final Map<String, Boolean> privacyInfo = new HashMap<>();
    public static boolean collectAppInstallStatus = true;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        privacyInfo.clear();
        if (info != null) {
            privacyInfo.putAll(info);
        }
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }
}
