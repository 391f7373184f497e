package com.qq.e.comm.managers.setting;

import java.util.Map;

/** Stand-in for the GDT (Tencent) ad SDK, which can't be had here:  privacy settings (the plain ads read none). */
public class GlobalSetting {
    public static void setPersonalizedState(int state) {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }
}
