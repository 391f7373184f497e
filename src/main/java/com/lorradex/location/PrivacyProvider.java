package com.lorradex.location;

import java.util.Map;

/** What the app lets an ad network read about the device and user. */
public interface PrivacyProvider {
    boolean isCanUseLocation();

    LocationInfo getTTLocation();

    boolean alist();

    boolean isCanUsePhoneState();

    String getDevImei();

    boolean isCanUseWifiState();

    String getMacAddress();

    boolean isCanUseWriteExternal();

    String getDevOaid();

    boolean isCanUseAndroidId();

    MediationPrivacyConfig getMediationPrivacyConfig();

    String getAndroidId();

    boolean isCanUsePermissionRecordAudio();

    Map userPrivacyConfig();

    boolean isCanUseMessage();
}
