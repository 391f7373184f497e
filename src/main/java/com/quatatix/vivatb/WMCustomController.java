package com.quatatix.vivatb;

/** What the app lets ad networks read; everything is allowed unless a subclass says otherwise. */
public class WMCustomController {
    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAppList() {
        return true;
    }
}
