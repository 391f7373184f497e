package com.kwad.sdk.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import adstandin.PlainAd;

/**
 * Stand-in for the Kuaishou ad SDK, which can't be had here: a rewarded video. Shown over the
 * activity; closing it after it showed ends the video and verifies the reward.
 */
public class KsRewardVideoAd extends BaseKSAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> rewardInfo);

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    public KsRewardVideoAd(KsScene scene) {
        super(scene);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final RewardAdInteractionListener l = listener;
        shown = true;
        if (PlainAd.showFullScreen(activity, () -> l.onVideoPlayStart(), () -> l.onAdClicked(), () -> {
            l.onVideoPlayEnd();
            l.onRewardVerify();
            Map<String, Object> info = new HashMap<>();
            info.put("placement", placement());
            l.onRewardVerify(info);
            l.onPageDismiss();
        }) == null) {
            l.onVideoPlayError(5003, 0);
        }
    }
}
