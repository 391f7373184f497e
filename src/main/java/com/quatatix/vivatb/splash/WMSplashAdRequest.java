package com.quatatix.vivatb.splash;

import com.quatatix.vivatb.WindMillAdRequest;

import java.util.Map;

/** A splash request: the placement, user and options, whether the ad hides itself, and the app's title and line under the ad. */
public class WMSplashAdRequest extends WindMillAdRequest {
    private boolean disableAutoHideAd;
    private String appTitle;
    private String appDesc;

    public WMSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options, SPLASH);
    }

    public boolean isDisableAutoHideAd() {
        return disableAutoHideAd;
    }

    public void setDisableAutoHideAd(boolean disable) {
        disableAutoHideAd = disable;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String title) {
        appTitle = title;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String desc) {
        appDesc = desc;
    }
}
