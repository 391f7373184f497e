package com.quatatix.vivask.base;

import com.orhanobut.hawk.Hawk;

/**
 * Settings of the network-side loader: its ad server (Hawk "sigmob_server_url", the base that
 * "/ads" and "/point" are added to; empty sends nothing) and how long a load may take.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public long getLoadTimeout() {
        return 5000;
    }

    public String getServerUrl() {
        return Hawk.get("sigmob_server_url", "");
    }
}
