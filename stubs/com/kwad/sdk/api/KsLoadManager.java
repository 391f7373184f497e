package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the Kuaishou ad SDK, which can't be had here: loads plain ads. A request fails
 * with a no-fill error before the SDK is started or for a placement in PlainAd.NO_FILL.
 */
public class KsLoadManager {
    private static android.content.Context context;

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    interface OnFill {
        void run(int code, String msg);
    }

    static void setContext(android.content.Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    /** Posts the fill, or the error when the scene gets none. */
    private static void answer(KsScene scene, Runnable fill, OnFill error) {
        // Unlike the real SDK, which asks its servers, this stub decides the answer only from
        // whether an app id was started and from PlainAd's fill list.
        PlainAd.post(() -> {
            if (KsAdSDK.getAppId() == null) {
                error.run(40003, "sdk not started");
            } else if (!PlainAd.hasFill(String.valueOf(scene.getPosId()))) {
                error.run(PlainAd.NO_FILL_CODE, "no fill: " + scene.getPosId());
            } else {
                fill.run();
            }
        });
    }

    private static <T> List<T> list(T ad) {
        return new ArrayList<>(Collections.singletonList(ad));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener l) {
        answer(scene, () -> {
            List<KsRewardVideoAd> ads = list(new KsRewardVideoAd(scene));
            l.onRewardVideoResult(ads);
            l.onRewardVideoAdLoad(ads);
        }, l::onError);
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener l) {
        answer(scene, () -> {
            List<KsFullScreenVideoAd> ads = list(new KsFullScreenVideoAd(scene));
            l.onFullScreenVideoResult(ads);
            l.onFullScreenVideoAdLoad(ads);
        }, l::onError);
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener l) {
        answer(scene, () -> {
            l.onRequestResult(1);
            l.onInterstitialAdLoad(list(new KsInterstitialAd(scene)));
        }, l::onError);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener l) {
        answer(scene, () -> {
            l.onRequestResult(1);
            l.onSplashScreenAdLoad(new KsSplashScreenAd(scene));
        }, l::onError);
    }

    public void loadNativeAd(KsScene scene, NativeAdListener l) {
        answer(scene, () -> {
            List<KsNativeAd> ads = new ArrayList<>();
            // This stub always gives max(1, adNum) ads, so adNum 0 still yields one and 3 yields
            // three; the real SDK can return fewer than asked.
            for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) {
                ads.add(new KsNativeAd(scene, context == null ? null : PlainAd.imageUrl(context)));
            }
            l.onNativeAdLoad(ads);
        }, l::onError);
    }

    public void loadDrawAd(KsScene scene, DrawAdListener l) {
        answer(scene, () -> l.onDrawAdLoad(list(new KsDrawAd(scene))), l::onError);
    }

    /** Express (Kuaishou-drawn) feed ads. */
    public void loadConfigFeedAd(KsScene scene, FeedAdListener l) {
        answer(scene, () -> l.onFeedAdLoad(list(new KsFeedAd(scene, context))), l::onError);
    }
}
