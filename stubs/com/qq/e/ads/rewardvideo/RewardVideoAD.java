package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import adstandin.PlainAd;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which can't be had here: a rewarded video. It loads a
 * plain ad (no fill for a placement in PlainAd.NO_FILL, or before the SDK is started) and shows it
 * over the activity resumed last; closing it after it showed completes the video and rewards.
 */
public class RewardVideoAD {
    private final String placementId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String placementId, RewardVideoADListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAD() {
        PlainAd.post(() -> {
            if (!GDTAdSdk.isStarted() || !PlainAd.hasFill(placementId)) {
                listener.onError(new AdError(PlainAd.NO_FILL_CODE, "no fill: " + placementId));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return loaded ? PlainAd.price(placementId) : -1;
    }

    public void showAD() {
        shown = true;
        if (PlainAd.showFullScreen(PlainAd.topActivity(), () -> {
            listener.onADShow();
            listener.onADExpose();
        }, () -> listener.onADClick(), () -> {
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", placementId + "-" + System.nanoTime());
            listener.onReward(reward);
            listener.onADClose();
        }) == null) {
            listener.onError(new AdError(5003, "no activity to show in"));
        }
    }
}
