package com.quatatix.vivatb.utils;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.strategy.AdStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Which adapter class serves a strategy: by its channel and ad kind, or, for a custom network, the
 * class the strategy names. The controllers load the class by name; a name whose class is not in
 * the build fails that source's load.
 */
public class AdapterRegistry {
    private static final String Q = "com.quatatix.";
    /** channel -> ad kind -> adapter class; kind 50 + ad type is the native-drawn variant. */
    private static final Map<Integer, Map<Integer, String>> ADAPTERS = new HashMap<>();
    private static final Map<Integer, String> PROXIES = new HashMap<>();

    static {
        put(ChannelUtil.GDT, WindMillAdRequest.BANNER, Q + "gdt.GDTBannerAdapter");
        put(ChannelUtil.GDT, WindMillAdRequest.INTERSTITIAL, Q + "gdt.GDTInterstitialAdapter");
        PROXIES.put(ChannelUtil.GDT, Q + "gdt.GDTAdapterProxy");

        put(ChannelUtil.GROMORE, WindMillAdRequest.INTERSTITIAL, Q + "gromore.GroInterstitialAdapter");
        put(ChannelUtil.GROMORE, 50 + WindMillAdRequest.BANNER, Q + "gromore.GroNBAdapter");
        put(ChannelUtil.GROMORE, 50 + WindMillAdRequest.INTERSTITIAL, Q + "gromore.GroNIAdapter");
        put(ChannelUtil.GROMORE, 50 + WindMillAdRequest.SPLASH, Q + "gromore.GroNSAdapter");
        PROXIES.put(ChannelUtil.GROMORE, Q + "gromore.GroAdapterProxy");

        put(ChannelUtil.KUAISHOU, WindMillAdRequest.INTERSTITIAL, Q + "kuaishou.KuaiShouInterstitialAdapter");
        put(ChannelUtil.KUAISHOU, WindMillAdRequest.REWARD, Q + "kuaishou.KuaiShouRewardVideoAdapter");
        put(ChannelUtil.KUAISHOU, WindMillAdRequest.SPLASH, Q + "kuaishou.KuaiShouSplashAdAdapter");
        put(ChannelUtil.KUAISHOU, 50 + WindMillAdRequest.BANNER, Q + "kuaishou.KuaiShouNBAdapter");
        put(ChannelUtil.KUAISHOU, WindMillAdRequest.NATIVE, Q + "kuaishou.KuaiShouNativeAdapter");
        PROXIES.put(ChannelUtil.KUAISHOU, Q + "kuaishou.KuaiShouAdapterProxy");

        put(ChannelUtil.OCTOPUS, WindMillAdRequest.NATIVE, Q + "octopus.OctopusNativeAdAdapter");
        put(ChannelUtil.OCTOPUS, WindMillAdRequest.REWARD, Q + "octopus.OctopusRewardVideoAdapter");
        put(ChannelUtil.OCTOPUS, WindMillAdRequest.SPLASH, Q + "octopus.OctopusSplashAdAdapter");
        PROXIES.put(ChannelUtil.OCTOPUS, Q + "octopus.OctopusAdapterProxy");

        put(ChannelUtil.SIGMOB, WindMillAdRequest.SPLASH, Q + "sigmob.SigSplashAdAdapter");
        put(ChannelUtil.SIGMOB, WindMillAdRequest.INTERSTITIAL, Q + "sigmob.SigInterstitialAdapter");
        PROXIES.put(ChannelUtil.SIGMOB, Q + "sigmob.SigAdapterProxy");

        put(ChannelUtil.TOUTIAO, WindMillAdRequest.BANNER, Q + "toutiao.TouTiaoBannerAdapter");
        put(ChannelUtil.TOUTIAO, WindMillAdRequest.INTERSTITIAL, Q + "toutiao.TouTiaoInterstitialAdapter");
        put(ChannelUtil.TOUTIAO, WindMillAdRequest.NATIVE, Q + "toutiao.TouTiaoNativeAdAdapter");
        put(ChannelUtil.TOUTIAO, 50 + WindMillAdRequest.BANNER, Q + "toutiao.TouTiaoNBAdapter");
        put(ChannelUtil.TOUTIAO, 50 + WindMillAdRequest.INTERSTITIAL, Q + "toutiao.TouTiaoNIAdapter");
        put(ChannelUtil.TOUTIAO, 50 + WindMillAdRequest.SPLASH, Q + "toutiao.TouTiaoNSAdapter");
        PROXIES.put(ChannelUtil.TOUTIAO, Q + "toutiao.TouTiaoAdapterProxy");
    }

    private static void put(int channel, int kind, String className) {
        Map<Integer, String> m = ADAPTERS.get(channel);
        if (m == null) ADAPTERS.put(channel, m = new HashMap<>());
        m.put(kind, className);
    }

    /** The adapter class of the strategy: the one it names, else its channel's for its ad kind (native-drawn when its creative is native). */
    public static String getAdapterClassName(AdStrategy strategy) {
        if (strategy == null) return null;
        if (strategy.getAdapterClassName() != null) return strategy.getAdapterClassName();
        Map<Integer, String> m = ADAPTERS.get(strategy.getChannelId());
        if (m == null) return null;
        if (strategy.getSubAdType() == WindMillAdRequest.NATIVE && m.containsKey(50 + strategy.getAdType())) {
            return m.get(50 + strategy.getAdType());
        }
        return m.get(strategy.getAdType());
    }

    public static String findAdapterName(AdStrategy strategy) {
        return getAdapterClassName(strategy);
    }

    /** The proxy class that starts the strategy's network. */
    public static String getProxyClassName(AdStrategy strategy) {
        if (strategy == null) return null;
        if (strategy.getProxyClassName() != null) return strategy.getProxyClassName();
        return PROXIES.get(strategy.getChannelId());
    }

    public static boolean isGdtChannel(int channelId) {
        return ChannelUtil.isGdtChannel(channelId);
    }

    /** Networks whose own ad view carries their logo, so the page adds none. */
    public static boolean shouldHideAdLogo(int networkId) {
        return networkId == ChannelUtil.KUAISHOU || networkId == ChannelUtil.GDT;
    }
}
