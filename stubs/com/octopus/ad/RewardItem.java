package com.octopus.ad;

/** Stand-in for the Octopus ad SDK, which can't be had here: the reward of a rewarded video. */
public class RewardItem {
    private final String placementId;

    public RewardItem(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
