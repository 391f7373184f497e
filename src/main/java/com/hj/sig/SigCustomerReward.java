/*
 * Adapts a reward-video ad from the quatatix SDK to the WindMill custom-adapter contract. loadAd
 * takes placementId from localExtras, and load gets the app id and passes doLoad to ReLoadUtil as
 * a callback. doLoad creates the ad with this object as its listener, and the listener callbacks
 * forward each SDK event to the matching adapter call method. The isReady flag is set on load
 * success and cleared by a new load, a show attempt or destroy. It is checked together with the
 * ad's own isReady before the ad is shown.
 */
package com.hj.sig;

import android.app.Activity;
import android.content.Context;

import com.velmetra.libs.log.LogBuilder;
import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.rewardVideo.WindRewardAdRequest;
import com.quatatix.vivasg.rewardVideo.WindRewardInfo;
import com.quatatix.vivasg.rewardVideo.WindRewardVideoAd;
import com.quatatix.vivasg.rewardVideo.WindRewardVideoAdListener;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class SigCustomerReward extends WMCustomRewardAdapter implements WindRewardVideoAdListener {
    private String TAG=getClass().getSimpleName();
    private WindRewardVideoAd windRewardVideoAd;
    /**
     * True only after onRewardAdLoadSuccess and until the next loadAd, showAd or destroyAd, so one
     * successful load allows one show.
     */
    private boolean isReady;

    public SigCustomerReward() {
        isReady = false;
    }

    /**
     * Each call replaces any earlier ad object; the two request arguments after the id are passed
     * as null.
     */
    private void doLoad(String id){
        WindRewardAdRequest request = new WindRewardAdRequest(id,null,null);

        windRewardVideoAd = new WindRewardVideoAd(request);
        //设置广告交互监听器
        windRewardVideoAd.setWindRewardVideoAdListener(this);
        //加载广告
        windRewardVideoAd.loadAd();
    }

    @Override
    public void destroyAd() {
        // Only drops the reference and resets the flag; no method is called on the ad, and nothing
        // changes when no ad exists.
        if(windRewardVideoAd!=null){
            windRewardVideoAd = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        // Both checks must pass: the flag tracks this adapter's load result, while ad.isReady
        // reflects the SDK's state of that ad.
        if (isReady) {
            // Reading the field once means the null check and the isReady call act on the same
            // object.
            WindRewardVideoAd ad = windRewardVideoAd;
            if (ad != null && ad.isReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> serverParameters, Map<String, Object> localExtras) {

        try {
            isReady = false;
            SigCustomerProxy.Storage.getInstance().getAppId();
            // A null localExtras or a non-String value throws here, and the catch reports it as a
            // load failure; a missing key passes null on.
            String placementId = (String) localExtras.get("placementId");
            load(context,placementId);

        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),e.getMessage()));
        }
    }

    private void load(Context context, String placementId) {
        String appId = SigCustomerProxy.Storage.getInstance().getAppId();
        // Load the ad only once the Sig channel has been (re)initialised
        ReLoadUtil.reLoadChannelSig(context, appId, () -> doLoad(placementId));
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> showId, Map<String, Object> localExtras) {

        //播放广告
        try {
            if (isReady) {
                WindRewardVideoAd ad = windRewardVideoAd;
                if (ad != null && ad.isReady()) {
                    windRewardVideoAd.show(showId);
                } else {
                    callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告未就绪"));
                }
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告未就绪"));
            }
            // On the normal path the flag clears whether or not playback started, so showing again
            // needs a fresh load.
            isReady = false;
        } catch (Throwable throwable) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), throwable.getMessage()));

        }
    }

    @Override
    public void onRewardAdLoadSuccess(String s) {
        isReady = true;
        WindRewardVideoAd ad = windRewardVideoAd;
        LogBuilder.builder("SigCustomerReward ecpm: ").append(ad != null ? ad.getEcpm() : null);
        LogBuilder.builder("SigCustomerReward bidding type: ").append(getBiddingType());
        // With bidding type 1 the eCPM becomes the bid before load success is reported, so "12.5"
        // gives BidPrice("12.5"), while null or "" gives BidPrice("0").
        if (ad != null && getBiddingType() == 1) {
            if (ad.getEcpm() != null && !"".equals(ad.getEcpm()))
                callLoadBiddingSuccess(new BidPrice(ad.getEcpm()));
            else
                callLoadBiddingSuccess(new BidPrice("0"));
        }
        // Load success is reported even when the ad reference is null or bidding is off.
        callLoadSuccess();
    }

    @Override
    public void onRewardAdLoadError(WindAdError windAdError, String s) {
        callLoadFail(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));
    }

    @Override
    public void onRewardAdPlayStart(String s) {
        callVideoAdShow();
    }

    @Override
    public void onRewardAdPlayEnd(String s) {
        callVideoAdPlayComplete();
    }

    @Override
    public void onRewardAdPlayError(WindAdError windAdError, String s) {
        // The SDK's error code and message are dropped in favour of a fixed play-error code.
        callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"sig onVideoError"));
    }

    @Override
    public void onRewardAdClicked(String s) {
        callVideoAdClick();
    }

    @Override
    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
        callVideoAdReward(true);
    }

    @Override
    public void onRewardAdClosed(String s) {
        callVideoAdClosed();
    }

    @Override
    public void onRewardAdPreLoadSuccess(String s) {
    }

    @Override
    public void onRewardAdPreLoadFail(String s) {
        // A preload failure is surfaced as a load failure, while preload success is ignored.
        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),"无广告填充"));
    }
}
