package com.quatatix.vivatb.utils;

/** Channel (ad network) ids the code treats on their own, and the adapter versions it accepts. */
public class ChannelUtil {
    public static final int MINTEGRAL = 1;
    public static final int SIGMOB = 9;
    public static final int TOUTIAO = 13;
    public static final int GDT = 16;
    public static final int KUAISHOU = 19;
    public static final int BAIDU = 21;
    public static final int GROMORE = 22;
    public static final int OCTOPUS = 41;
    /** Custom networks (the app's own adapters, named by the strategy). */
    public static final int CUSTOM = 100;

    public static boolean isKuaishouChannel(int channelId) {
        return channelId == KUAISHOU;
    }

    public static boolean isGdtChannel(int channelId) {
        return channelId == GDT;
    }

    /** Lowest base version a custom adapter's proxy may be built on. */
    public static int getMinCustomAdapterVersion() {
        return 1;
    }

    /** Lowest version a built-in adapter of the channel may have. */
    public static int getMinAdapterVersion(int channelId) {
        return 0;
    }
}
