package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: the GroMore mediation side of a feed ad. */
public class MediationNativeManager {
    private final MediationAdEcpmInfo showEcpm;

    public MediationNativeManager(MediationAdEcpmInfo showEcpm) {
        this.showEcpm = showEcpm;
    }

    /** Self-rendered: the plain feed ads are never express (template) ads. */
    public boolean isExpress() {
        return false;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
