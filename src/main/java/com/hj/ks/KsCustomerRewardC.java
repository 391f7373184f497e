/*
 * Adapts a Ks rewarded video ad like KsCustomerReward but retries a load once when the SDK reports
 * error code 10020. loadAd calls load with a retry count of 1. load passes the app id from
 * KsCustomerProxy.Storage and a deferred doLoad to ReLoadUtil.reLoadChannelKs. doLoad's error
 * callback calls load again with a count of 0. A successful load keeps the first ad, registers
 * this object as its listener, and reports the bid and success. showAd, isReady and destroyAd
 * share rewardVideoAd and isReady, and isRewardVerify limits the reward to one per load.
 */
package com.hj.ks;

import android.app.Activity;
import android.content.Context;

import com.velmetra.libs.log.LogBuilder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsCustomerRewardC extends WMCustomRewardAdapter implements KsRewardVideoAd.RewardAdInteractionListener {

    private KsRewardVideoAd rewardVideoAd;
    private String TAG = getClass().getSimpleName();
    private boolean isReady = false;
    private boolean isRewardVerify = false;

    /**
     * Runs doLoad directly with the caller's retry count, without going through ReLoadUtil.
     */
    public static void startLoad(KsCustomerRewardC ksCustomReward,int retryTimes,Context activity,String placementId){
        ksCustomReward.doLoad(placementId,retryTimes,activity);
    }

    private void doLoad(String placementId,final int retryTimes,final Context activity){
        KsScene scene = new KsScene.Builder(Long.parseLong(placementId)).build();
        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        mLoadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                KsAdSDK.getAppId();
                // error 10020: retry the load once
                if(code == 10020 && retryTimes > 0){
                    load(activity,placementId,0);
                }else {
                    callLoadFail(new WMAdapterError(code,msg));
                }
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> ksRewardVideoAdList) {
                LogBuilder.create("onRewardVideoAdLoad:").append(KsAdSDK.getAppId());
                // A null or empty list fails the load with a fixed message; only the first of
                // several ads is kept.
                if (ksRewardVideoAdList!=null && ksRewardVideoAdList.size()!=0){
                    rewardVideoAd = ksRewardVideoAdList.get(0);
                    // Routes playback and reward events of this ad to the overrides below.
                    rewardVideoAd.setRewardAdInteractionListener(KsCustomerRewardC.this);
                    isReady = true;
                    // bidding type 1: report the eCPM as bid price
                    if (rewardVideoAd!=null && getBiddingType()== 1){
                        // Sent before callLoadSuccess; an eCPM of 800 becomes the BidPrice string
                        // "800".
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(rewardVideoAd.getECPM())));
                    }
                    callLoadSuccess();
                } else {
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),"onRewardVideoAdLoad list null"));
                }
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> ksRewardVideoAdList) {
            }
        });
    }

    private void load(final Context activity,final String placementId,final int retryTimes){
        // Reads the app id stored by KsCustomerProxy, which is null until its setAppId runs.
        ReLoadUtil.reLoadChannelKs(activity, KsCustomerProxy.Storage.getInstance().getAppId(),
                () ->  doLoad(placementId,retryTimes,activity));
    }

    @Override
    public void destroyAd() {
        // Drops the reference and the flag; a second call does nothing.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        // The SDK's isAdEnable is consulted on each check, so readiness can change after load.
        if (isReady && rewardVideoAd!= null && rewardVideoAd.isAdEnable()) {
            return true;
        }
        return false;
    }

    @Override
    public void loadAd(Context activity, Map<String, Object> localMap, Map<String, Object> serverMap) {
        try {
            isReady = false;
            // Resetting here allows exactly one reward for the coming ad.
            isRewardVerify = false;
            KsCustomerProxy.Storage.getInstance().getAppId();
            String mPlacementId = (String) serverMap.get("placementId");
            // A count of 1 allows one extra attempt after error 10020.
            load(activity,mPlacementId,1);
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localMap, Map<String, Object> serverMap) {
        try {
            if (isReady && rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
                // Plays with the config held by HjKsManager's singleton.
                rewardVideoAd.showRewardVideoAd(activity, HjKsManager.getInstance().rewardVideoConfig);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"广告未就绪"));
            }
            // Cleared after any non-throwing attempt, so the same ad is not shown twice through
            // showAd.
            isReady = false;
        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),e.getMessage()));
        }
    }

    @Override
    public void onAdClicked() {
        callVideoAdClick();
    }

    @Override
    public void onPageDismiss() {
        // The close is reported on page dismissal.
        callVideoAdClosed();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // Replaces the SDK's code and extra with the adapter-play code and a fixed message.
        callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"ks onVideoError"));
    }

    @Override
    public void onVideoPlayEnd() {
        callVideoAdPlayComplete();
    }

    @Override
    public void onVideoPlayStart() {
        // Show is reported when playback starts.
        callVideoAdShow();
    }

    @Override
    public void onRewardVerify(Map<String, Object> countDownInfo) {
        // The first of either overload grants the reward; repeats within one load are ignored.
        if (!isRewardVerify) {
            isRewardVerify = true;
            callVideoAdReward(true);
        }
    }

    @Override
    public void onRewardVerify() {
        if (!isRewardVerify) {
            isRewardVerify = true;
            callVideoAdReward(true);
        }

    }

    @Override
    public void onRewardStepVerify(int taskType, int currentTaskStatus) {
    }

    @Override
    public void onExtraRewardVerify(int rewardType) {

    }

    @Override
    public void onVideoSkipToEnd(long duration) {
        // Skipping to the end reports a skip, not completion.
        callVideoAdSkipped();
    }
}
