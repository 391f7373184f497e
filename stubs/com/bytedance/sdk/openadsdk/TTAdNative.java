/*
 * Ads are made locally rather than fetched over the network as in the real SDK: after a post, a
 * load reports error 40003 before init, 20001 for a placement without fill, or otherwise the ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: loads plain ads. A
 * request fails with a no-fill error before the SDK is initialised or for a placement in
 * PlainAd.NO_FILL.
 */
public class TTAdNative {
    private final Context context;

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    interface OnError {
        void run(int code, String message);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    private static void answer(AdSlot slot, Runnable fill, OnError error) {
        PlainAd.post(() -> {
            if (!TTAdSdk.isInitSuccess()) {
                error.run(40003, "sdk not initialised");
            } else if (!PlainAd.hasFill(slot.getCodeId())) {
                error.run(20001, "no fill: " + slot.getCodeId());
            } else {
                fill.run();
            }
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener l) {
        answer(slot, () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            // Gives exactly the asked count, and at least one, where the real SDK may fill fewer.
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTFeedAd(slot, PlainAd.imageUrl(context)));
            }
            l.onFeedAdLoad(ads);
        }, l::onError);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
        answer(slot, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            ads.add(new TTNativeExpressAd(slot, context));
            l.onNativeExpressAdLoad(ads);
        }, l::onError);
    }

    /** Express (network-rendered) feed ads. */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) {
        answer(slot, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNativeExpressAd(slot, context));
            }
            l.onNativeExpressAdLoad(ads);
        }, l::onError);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) {
        answer(slot, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            l.onFullScreenVideoAdLoad(ad);
            l.onFullScreenVideoCached(ad);
        }, l::onError);
    }
}
