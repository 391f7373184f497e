/*
 * Adapts a Ks rewarded video ad to WMCustomRewardAdapter. loadAd resets the ready and reward flags
 * and reads placementId. It then passes the app id from KsCustomerProxy.Storage and a deferred
 * doLoad to ReLoadUtil.reLoadChannelKs. doLoad keeps the first ad of a non-empty result, registers
 * this object as its listener, and reports the bid and load success. showAd plays the ad with
 * HjKsManager's shared rewardVideoConfig when the flag is set and the SDK reports the ad enabled.
 * The listener overrides forward playback events and grant the reward once per load.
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

public class KsCustomerReward extends WMCustomRewardAdapter implements KsRewardVideoAd.RewardAdInteractionListener {

    /**
     * First ad of the latest successful load; null before loading and after destroyAd.
     */
    private KsRewardVideoAd rewardVideoAd;
    private String TAG = getClass().getSimpleName();
    private boolean isReady = false;
    /**
     * Blocks a second reward when both onRewardVerify overloads fire; only loadAd resets it.
     */
    private boolean isRewardVerify = false;

    public static void startLoad(KsCustomerReward ksCustomReward,String placementId){
        ksCustomReward.doLoad(placementId);
    }

    private void doLoad(String placementId){
        // Long.parseLong throws NumberFormatException for a null or non-numeric placement id.
        KsScene scene = new KsScene.Builder(Long.parseLong(placementId)).build();
        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        mLoadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                KsAdSDK.getAppId();
                callLoadFail(new WMAdapterError(code,msg));
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> ksRewardVideoAdList) {
                LogBuilder.create("onRewardVideoAdLoad:").append(KsAdSDK.getAppId());
                LogBuilder.create("getBiddingType:").append(getBiddingType());
                // A null or empty list becomes a load failure with the adapter-load code; only the
                // first of several ads is kept.
                if (ksRewardVideoAdList!=null && ksRewardVideoAdList.size()!=0){
                    LogBuilder.create("onRewardVideoAdLoad list size").append(ksRewardVideoAdList.size());
                    rewardVideoAd = ksRewardVideoAdList.get(0);
                    // Routes the ad's playback and reward events to the overrides below.
                    rewardVideoAd.setRewardAdInteractionListener(KsCustomerReward.this);
                    isReady = true;
                    // bidding type 1: report the eCPM as bid price
                    if (rewardVideoAd!=null && getBiddingType()== 1){
                        // The bid precedes callLoadSuccess; an eCPM of 800 is sent as the string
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
                // Only logs the size; the ad itself is taken in onRewardVideoAdLoad.
                if (ksRewardVideoAdList!=null && ksRewardVideoAdList.size()!=0){
                    LogBuilder.create("onRewardVideoResult list size").append(ksRewardVideoAdList.size());
                }
            }
        });
    }

    private void load(Context activity,String placementId){
        // The app id is null until KsCustomerProxy.Storage.setAppId has been called.
        ReLoadUtil.reLoadChannelKs(activity, KsCustomerProxy.Storage.getInstance().getAppId(),
                () ->  doLoad(placementId));
    }

    @Override
    public void destroyAd() {
        // Only drops the reference and the flag; calling it again does nothing.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        // isAdEnable is asked of the SDK on each check, so a loaded ad can still read as not
        // ready.
        if (isReady && rewardVideoAd!= null && rewardVideoAd.isAdEnable()) {
            return true;
        }
        return false;
    }

    @Override
    public void loadAd(Context activity, Map<String, Object> localMap, Map<String, Object> serverMap) {
        try {
            isReady = false;
            // Resetting here allows one reward for the ad about to load.
            isRewardVerify = false;
            KsCustomerProxy.Storage.getInstance().getAppId();
            String mPlacementId = (String) serverMap.get("placementId");
            load(activity,mPlacementId);
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localMap, Map<String, Object> serverMap) {
        try {
            if (rewardVideoAd != null && isReady && rewardVideoAd.isAdEnable()) {
                // Uses the config held by HjKsManager's singleton instead of building one here.
                rewardVideoAd.showRewardVideoAd(activity, HjKsManager.getInstance().rewardVideoConfig);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"广告未就绪"));
            }
            // Cleared after any attempt that does not throw, so a repeat showAd without a reload
            // reports a play error.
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
        // Page dismissal is what reports the close to the base class.
        callVideoAdClosed();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // The SDK's code and extra are replaced by the adapter-play code and a fixed message.
        callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"ks onVideoError"));
    }

    @Override
    public void onVideoPlayEnd() {
        callVideoAdPlayComplete();
    }

    @Override
    public void onVideoPlayStart() {
        // Show is reported when the video starts, since no separate show callback is handled.
        callVideoAdShow();
    }

    @Override
    public void onRewardVerify(Map<String, Object> countDownInfo) {
        // Whichever overload fires first grants the reward; later calls during the same load do
        // nothing.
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
