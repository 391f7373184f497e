/*
 * Adapts a network's rewarded video to the base adapter. Load and show go to the subclass's loadAd
 * and showAd. Each video event and the reward forwards to the matching report method of
 * WMAdBaseAdapter. A show error raised by the base class goes through callVideoAdPlayError, so it
 * reaches the same play-error report as an error the network reports itself.
 */
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

/** Base of rewarded-video adapters: the video events plus the reward. */
public abstract class WMCustomRewardAdapter extends WMAdBaseAdapter {

    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, HashMap<String, String> showExtra, Map<String, Object> serverExtra);

    @Override
    protected void loadChannelAd(Activity activity, Context context, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        loadAd(activity != null ? activity : context, localExtra, serverExtra);
    }

    @Override
    protected void showChannelAd(Activity activity, ViewGroup container) {
        // With no strategy the show extras are a new empty map rather than null, so showAd always
        // receives a map.
        showAd(activity, strategy != null ? strategy.getShowExtra() : new HashMap<String, String>(), getServerExtra());
    }

    @Override
    protected void callShowError(WMAdapterError error) {
        callVideoAdPlayError(error);
    }

    public void callVideoAdShow() {
        reportShow();
    }

    public void callVideoAdClick() {
        reportClick();
    }

    public void callVideoAdClosed() {
        reportClose();
    }

    public void callVideoAdSkipped() {
        reportSkip();
    }

    public void callVideoAdPlayComplete() {
        reportPlayEnd();
    }

    public void callVideoAdPlayError(WMAdapterError error) {
        reportPlayError(error);
    }

    public void callVideoAdReward(boolean rewarded) {
        reportReward(rewarded);
    }
}
