package com.qq.e.comm.constants;

import java.util.Map;

/** Stand-in for the GDT (Tencent) ad SDK, which can't be had here:  extra values sent with a load request. */
public class LoadAdParams {
    private Map<String, String> passThroughInfo;

    public void setPassThroughInfo(Map<String, String> info) {
        passThroughInfo = info;
    }

    public Map<String, String> getPassThroughInfo() {
        return passThroughInfo;
    }
}
