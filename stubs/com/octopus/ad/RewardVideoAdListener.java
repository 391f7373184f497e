package com.octopus.ad;

/** Stand-in for the Octopus ad SDK, which can't be had here: what a rewarded video reports. */
public interface RewardVideoAdListener {
    void onRewardVideoAdLoaded();

    void onRewardVideoCached(boolean cached);

    void onRewardVideoAdFailedToLoad(int code);

    void onRewardVideoAdShown();

    void onRewardVideoAdClicked();

    void onRewardVideoAdComplete();

    void onRewarded(RewardItem item);

    void onRewardVideoAdClosed();
}
