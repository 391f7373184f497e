package com.qq.e.comm.managers.status;

/** Stand-in for the GDT (Tencent) ad SDK, which can't be had here:  its version. */
public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "4.650.1520";
    }
}
