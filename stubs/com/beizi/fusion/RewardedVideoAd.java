package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

import adstandin.PlainAd;

/**
 * Stand-in for the Beizi (fusion) ad SDK, which can't be had here: a rewarded video, shown over
 * the activity; closing it after it showed completes the video and rewards.
 */
public class RewardedVideoAd extends BeiziBaseAd {
    private final RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId, RewardedVideoAdListener listener, long timeoutMillis, int type) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> {
            listener.onRewardedVideoAdLoaded();
            listener.onRewardedVideoCacheSuccess();
        }, listener::onRewardedVideoAdFailedToLoad);
    }

    public void showAd(Activity activity) {
        if (!isLoaded()) {
            return;
        }
        shown = true;
        if (PlainAd.showFullScreen(activity, listener::onRewardedVideoAdShown, listener::onRewardedVideoClick, () -> {
            listener.onRewardedVideoComplete();
            listener.onRewarded();
            listener.onRewardedVideoAdClosed();
        }) == null) {
            listener.onRewardedVideoPlayError();
        }
    }
}
