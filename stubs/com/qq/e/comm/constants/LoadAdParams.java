package com.qq.e.comm.constants;

import java.util.Map;

/** Stand-in for the GDT (Tencent) ad SDK, which can't be had here:  extra values sent with a load request. */
public class LoadAdParams {
    public void setPassThroughInfo(Map<String, String> info) {
    }
}
