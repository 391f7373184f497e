/*
 * Adapts a rewarded video ad from the second ad SDK to the mediation framework's reward adapter.
 * loadAd reads placementId and calls load. load passes the context, the stored app id and a GdtAdLoadTask
 * built from this adapter, the context and the placement id to ReLoadUtil.reLoadChannelGdt. The ad
 * itself is created and requested in createAndLoad. SDK callbacks set isReady on load and forward
 * exposure, click, reward, completion and close to the base class. Readiness also requires that
 * the ad has not been shown and is still valid, and showAd clears isReady after every attempt.
 */
package com.hj.gdt;

import android.app.Activity;
import android.content.Context;

import androidx.base.GdtAdLoadTask;

import com.velmetra.libs.log.LogBuilder;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class GdtCustomerReward extends WMCustomRewardAdapter implements RewardVideoADListener {

    private String TAG = getClass().getSimpleName();

    private RewardVideoAD rewardVideoAD;

    private boolean isReady = false;

    /**
     * 供 load 中传入的回调调用：创建广告并加载
     */
    public static void invokeLoad(GdtCustomerReward reward, Context context, String pId) {
        reward.createAndLoad(context, pId);
    }

    private void createAndLoad(Context context, String pId) {
        // this is the listener, so onADLoad, onError and the playback events arrive in this
        // instance.
        rewardVideoAD = new RewardVideoAD(context, pId, this);
        rewardVideoAD.loadAD();
    }

    private void load(Context context, String pId) {
        // Unlike the interstitial adapter, the context is passed as given rather than as its
        // application context, and no Activity is required.
        ReLoadUtil.reLoadChannelGdt(context, GdtCustomerProxy.Storage.getInstance().getAppId(), new GdtAdLoadTask(this, context, pId));
    }

    @Override
    public void destroyAd() {
        if (rewardVideoAD != null) {
            // With the reference gone, isReady() is false until the next load completes.
            rewardVideoAD = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        // hasShown blocks replaying an ad that was already displayed, and isValid blocks an
        // expired one; isReady alone would catch neither after onADLoad.
        return isReady && rewardVideoAD != null && !rewardVideoAD.hasShown() && rewardVideoAD.isValid();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            GdtCustomerProxy.Storage.getInstance().getAppId();
            String posId = (String) serverExtras.get("placementId");

            load(context, posId);
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void onADClick() {
        callVideoAdClick();
    }

    @Override
    public void onADClose() {
        callVideoAdClosed();
    }

    @Override
    public void onADExpose() {
        callVideoAdShow();
    }

    @Override
    public void onADLoad() {
        isReady = true;
        if (rewardVideoAD != null && getBiddingType() == 1) {
            // When getBiddingType() returns 1, the SDK's eCPM is reported as the bid price in
            // string form before the load success.
            callLoadBiddingSuccess(new BidPrice(String.valueOf(rewardVideoAD.getECPM())));
        }
        callLoadSuccess();
    }

    /**
     * Showing is reported from onADExpose instead, so this callback stays empty.
     */
    @Override
    public void onADShow() {
    }

    @Override
    public void onError(AdError adError) {
        LogBuilder.builder("onError: ").append(adError.getErrorMsg());
        // The SDK's error code and message are passed on unchanged.
        callLoadFail(new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The reward details in map are not passed on; the reward is always reported as granted.
        callVideoAdReward(true);
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onVideoComplete() {
        callVideoAdPlayComplete();
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtras, Map<String, Object> ext) {
        WMAdapterError e;
        try {
            if (rewardVideoAD != null && isReady) {
                // Order matters: an ad that was already shown gets that error before validity is
                // checked, so an ad that is both shown and expired reports already shown.
                if (rewardVideoAD.hasShown()) {
                    e = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告已展示过");
                    callVideoAdPlayError(e);
                } else if (rewardVideoAD.isValid()) {
                    rewardVideoAD.showAD();
                } else {
                    e = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告已过期");
                    callVideoAdPlayError(e);
                }
            } else {
                e = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告未就绪");
                callVideoAdPlayError(e);
            }
            // Cleared after every attempt, including the error paths, so a repeat showAd reports
            // not ready.
            isReady = false;
        } catch (Throwable throwable) {
            // Throwable is caught so that any failure inside showAD becomes a play-error callback.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), throwable.getMessage()));
        }
    }
}
