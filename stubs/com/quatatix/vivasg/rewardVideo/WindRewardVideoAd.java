package com.quatatix.vivasg.rewardVideo;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.WindBaseAd;

import java.util.HashMap;

import adstandin.PlainAd;

/**
 * Stand-in for the Sigmob ad SDK (relocated here as com.quatatix.vivasg), which can't be had
 * here: a rewarded video, shown over the activity in front; closing it after it showed ends the
 * video and rewards.
 */
public class WindRewardVideoAd extends WindBaseAd {
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener l) {
        listener = l;
    }

    @Override
    public void loadAd() {
        final String id = request.getPlacementId();
        load(() -> {
            listener.onRewardAdPreLoadSuccess(id);
            listener.onRewardAdLoadSuccess(id);
        }, e -> listener.onRewardAdLoadError(e, id));
    }

    public void show(HashMap<String, String> options) {
        final String id = request.getPlacementId();
        shown = true;
        if (PlainAd.showFullScreen(PlainAd.topActivity(), () -> listener.onRewardAdPlayStart(id),
                () -> listener.onRewardAdClicked(id), () -> {
                    listener.onRewardAdPlayEnd(id);
                    listener.onRewardAdRewarded(new WindRewardInfo(true), id);
                    listener.onRewardAdClosed(id);
                }) == null) {
            listener.onRewardAdPlayError(WindAdError.ERROR_NO_ACTIVITY, id);
        }
    }
}
