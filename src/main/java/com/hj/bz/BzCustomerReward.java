/*
 * Connects a rewarded video ad from an external ad SDK to the mediation framework's reward
 * adapter. loadAd takes placementId from serverExtras and creates a RewardedVideoAd whose
 * callbacks arrive in this class. Each callback is forwarded to the matching base-class
 * notification for load result, show, click, completion, reward and close. isReady is set only
 * when the SDK reports a load. It is cleared on every new load, on destroy and after every showAd
 * call, so each load is offered once.
 */
package com.hj.bz;

import android.app.Activity;
import android.content.Context;

import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.RewardedVideoAdListener;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class BzCustomerReward extends WMCustomRewardAdapter implements com.beizi.fusion.RewardedVideoAdListener {

    private String TAG = getClass().getSimpleName();

    private RewardedVideoAd mRewardedVideoAd;

    private boolean isReady = false;

    private void load(Context context, String pId) {
        // A new ad is built for every load with this adapter as its listener.
        mRewardedVideoAd = new RewardedVideoAd(context, pId, this, 10000, 2);
        mRewardedVideoAd.loadAd();
    }

    @Override
    public void destroyAd() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Cleared first so a finished earlier load does not read as ready while the new one is
            // pending.
            isReady = false;
            String appId = BzCustomerProxy.Storage.getInstance().getAppId();
            String posId = (String) serverExtras.get("placementId");

            load(context, posId);
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void onRewarded() {
        // The reward is always reported as granted; this callback carries no verification result
        // to pass on.
        callVideoAdReward(true);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        callVideoAdClosed();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        callLoadFail(new WMAdapterError(i, "onRewardedVideoAdFailedToLoad"));
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        isReady = true;
        if (mRewardedVideoAd != null && getBiddingType() == 1) {
            // When getBiddingType() returns 1, the SDK's eCPM is reported as the bid price in
            // string form before the load success.
            callLoadBiddingSuccess(new BidPrice(String.valueOf(mRewardedVideoAd.getECPM())));
        }
        callLoadSuccess();
    }

    @Override
    public void onRewardedVideoAdShown() {
        callVideoAdShow();
    }

    /**
     * Caching is not reported; readiness comes only from onRewardedVideoAdLoaded.
     */
    @Override
    public void onRewardedVideoCacheSuccess() {
    }

    @Override
    public void onRewardedVideoClick() {
        callVideoAdClick();
    }

    @Override
    public void onRewardedVideoComplete() {
        callVideoAdPlayComplete();
    }

    @Override
    public void onRewardedVideoPlayError() {
        // Error code 0 is used because this callback supplies no code of its own.
        callVideoAdPlayError(new WMAdapterError(0, "onRewardedVideoPlayError"));
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtras, Map<String, Object> ext) {
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.showAd(activity);
        } else {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告未就绪"));
        }
        // Cleared after every attempt, so isReady stays false until another load completes.
        isReady = false;
    }
}
