package com.quatatix.vivatb;

/** Settings the app gives the SDK at start: its privacy switches. */
public class WMAdConfig {
    private WMCustomController customController;

    public WMAdConfig() {
    }

    public WMAdConfig(WMCustomController customController) {
        this.customController = customController;
    }

    public WMCustomController getCustomController() {
        return customController;
    }
}
