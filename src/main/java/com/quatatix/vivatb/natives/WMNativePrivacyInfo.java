/*
 * Holds a download ad's app details as public final fields that the constructor sets once. It
 * serves the name through the AppInfo interface, so WMNativeAdData.getAppInfo can return one of
 * these.
 */
package com.quatatix.vivatb.natives;

import com.quatatix.vivatb.natives.WMNativeAdData.AppInfo;

/** What a download ad says about its app: name, version, size, package, developer and its pages. */
public class WMNativePrivacyInfo implements AppInfo {
    public final String appName;
    public final String versionName;
    /**
     * Stored exactly as the constructor receives it; no unit or conversion is applied here.
     */
    public final long appSize;
    public final String packageName;
    public final String developerName;
    public final String privacyUrl;
    public final String permissionInfo;
    public final String permissionInfoUrl;
    public final String functionDescUrl;

    /**
     * Stores all nine values as given and in parameter order; no checks are made, and null is
     * accepted for every string.
     */
    public WMNativePrivacyInfo(String appName, String versionName, long appSize, String packageName, String developerName,
                               String privacyUrl, String permissionInfo, String permissionInfoUrl, String functionDescUrl) {
        this.appName = appName;
        this.versionName = versionName;
        this.appSize = appSize;
        this.packageName = packageName;
        this.developerName = developerName;
        this.privacyUrl = privacyUrl;
        this.permissionInfo = permissionInfo;
        this.permissionInfoUrl = permissionInfoUrl;
        this.functionDescUrl = functionDescUrl;
    }

    /**
     * Returns the same appName field, so AppInfo users and direct field readers see one value.
     */
    @Override
    public String getAppName() {
        return appName;
    }
}
