package com.octopus.ad;

import android.app.Activity;
import android.content.Context;

import adstandin.PlainAd;

/**
 * Stand-in for the Octopus ad SDK, which can't be had here: a rewarded video, shown over the
 * activity; closing it after it showed completes the video and rewards.
 */
public class RewardVideoAd extends OctopusBaseAd {
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener) {
        super(context, placementId);
        this.listener = listener;
    }

    public void setUserId(String id) {
    }

    public void loadAd() {
        load(() -> {
            listener.onRewardVideoAdLoaded();
            listener.onRewardVideoCached(true);
        }, listener::onRewardVideoAdFailedToLoad);
    }

    public void show(Activity activity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        PlainAd.showFullScreen(activity, listener::onRewardVideoAdShown, listener::onRewardVideoAdClicked, () -> {
            listener.onRewardVideoAdComplete();
            listener.onRewarded(new RewardItem(placementId));
            listener.onRewardVideoAdClosed();
        });
    }
}
