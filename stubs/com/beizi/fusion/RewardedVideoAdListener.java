package com.beizi.fusion;

/** Stand-in for the Beizi (fusion) ad SDK, which can't be had here: what a rewarded video reports. */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoCacheSuccess();

    void onRewardedVideoAdFailedToLoad(int code);

    void onRewardedVideoAdShown();

    void onRewardedVideoClick();

    void onRewardedVideoComplete();

    void onRewardedVideoPlayError();

    void onRewarded();

    void onRewardedVideoAdClosed();
}
