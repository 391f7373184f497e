package com.quatatix.vivasg.rewardVideo;

import com.quatatix.vivasg.WindAdRequest;

import java.util.Map;

/** Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which can't be had here: a rewarded video request. */
public class WindRewardAdRequest extends WindAdRequest {
    public WindRewardAdRequest(String placementId, String userId, Map<String, ?> options) {
        super(placementId, userId, options);
    }
}
