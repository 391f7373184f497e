/*
 * Adapts a KsAdSDK rewarded video to the WMCustomRewardAdapter contract. loadAd builds a KsScene
 * from the placement id and request extras. Its listener stores the first returned ad in
 * rewardVideoAd and reports success, failure or a bidding price. showAd attaches an interaction
 * listener that forwards playback, click, reward and close events, then plays the ad.
 * rewardVideoAd is the shared state read by isReady, getChannelObject, getMediaExtraOption,
 * notifyBiddingResult and showAd, so they only act between a successful load and destroyAd.
 * notifyBiddingResult turns the mediation's win or loss data into eCPM or exposure-failure reports
 * on that ad.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivacn.common.json.JSONSerializer;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuaiShouRewardVideoAdapter extends WMCustomRewardAdapter{
    /**
     * Set only by the load callbacks and cleared by destroyAd; every other method checks it for
     * null before use.
     */
    private KsRewardVideoAd rewardVideoAd;
    private String logTag = KuaiShouRewardVideoAdapter.class.getSimpleName();

    /**
     * Reset to false at the start of each show and on page dismiss; the reward callbacks only log
     * it.
     */
    private boolean rewardFlag = false;

    @Override
    public void destroyAd() {
        // Only the reference is dropped, with no call on the SDK object. Afterwards isReady
        // returns false and getChannelObject and getMediaExtraOption return null.
        if(rewardVideoAd != null){
            rewardVideoAd = null;
        }
    }

    @Override
    public Object getChannelObject() {
        return rewardVideoAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if(rewardVideoAd!=null){
           // Hands the ad's media extra info to KuaiShouAdapterProxy.getRequestId; without a
           // loaded ad the caller gets null, not an empty map.
           return  KuaiShouAdapterProxy.getRequestId(rewardVideoAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // Any Throwable from isAdEnable is logged and treated as not ready, so this method never
        // throws.
        try{
            if(rewardVideoAd != null){
                return rewardVideoAd.isAdEnable();
            }
        }catch (Throwable e){
            SigmobLog.e("ks isReady fail:",e);
        }
        return false;
    }

    @Override
    public void loadAd(Context context, final Map<String,Object> extra, Map<String, Object> serverExtras) {
        // A null serverExtras map or a missing placementId entry throws inside this try and is
        // reported through callLoadFail with the exception message.
        try{
            final String codeId = (String) serverExtras.get("placementId");
            //去尾
            String placementId = codeId;
            // One trailing L or l is stripped before parsing, so "12345L" becomes "12345". Only
            // the last character is checked, so "12345" is used as is.
            if(codeId.endsWith("L")||codeId.endsWith("l")){
                placementId = codeId.substring(0, codeId.length()-1);
            }
            SigmobLog.i(logTag+"----loadAd:"+"---"+hashCode());
            KsScene.Builder builder = new KsScene.Builder(WMBidUtil.parseLong(placementId));
            // The callback extras carry the user id and, when extra is present, its JSON form. Any
            // failure here is only printed, and the load still goes ahead without them.
            try {
                HashMap<String,String> maps = new HashMap<>();
                maps.put("thirdUserId", getUserId());
                if (extra!=null){
                    String json = JSONSerializer.Serialize(extra);
                    SigmobLog.i(this.getClass().getSimpleName()+" json "+json);
                    maps.put("extraData", json);
                }
                builder.rewardCallbackExtraData(maps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For bidding type 0 the getHbResponseStr string is attached to the scene before
            // build; other types load without it.
            if(getBiddingType() == 0){
                builder.setBidResponseV2(getHbResponseStr());
            }

            KsScene scene = builder.build();
            // An effectively final copy, so the anonymous listener can name the trimmed id in its
            // empty-list error.
            final String trimmedId = placementId;
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    SigmobLog.i(KuaiShouRewardVideoAdapter.this.getClass().getName()+" onError:"+code+":"+message);
                    callLoadFail(new WMAdapterError(code, message));

                }


                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    SigmobLog.i(KuaiShouRewardVideoAdapter.this.getClass().getName()+" onRewardVideoAdLoad");
                    // Only the first ad of the list is kept. An empty or null list counts as a
                    // load failure, not a success with no ad.
                    if (list != null && list.size() > 0) {
                        rewardVideoAd = list.get(0);
                        callLoadSuccess(list);
                    } else {
                        callLoadFail(new WMAdapterError( WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adList is null for codeId "+trimmedId));
                    }
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {
                    SigmobLog.i(KuaiShouRewardVideoAdapter.this.getClass().getSimpleName()+" onRewardVideoResult()");
                    // An empty result leaves any ad from an earlier callback in place, so a price
                    // can still be reported for it.
                    if (list != null && list.size() > 0) {
                        rewardVideoAd = list.get(0);
                    }
                    if (rewardVideoAd != null) {
                        // Only bidding type 1 reports a price here. The int cast truncates, so an
                        // eCPM of 12.9 is sent as "12".
                        if(getBiddingType() == 1){
                            double price = rewardVideoAd.getECPM();
                            callLoadBiddingSuccess(new BidPrice(String.valueOf((int)price)));
                        }
                    }

                }
            });
        }catch (Throwable e){
            SigmobLog.e("ks loadAd fail:",e);
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }

    }

    @Override
    public void notifyBiddingResult(boolean isWin, String cur, Map<String,Object> extra) {
        SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult "+isWin+":"+cur);
        try{
            // Without a loaded ad the result is ignored. A null extra throws on the put and, like
            // any other failure in this method, is only printed.
            if(rewardVideoAd!=null){
                extra.put("isKS","0");
                Map<String,Object> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin,extra);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----1:"+getChannelId()+":"+isWin+":"+extra+":"+bidInfoToOut);
                // Channel-specific bid info is preferred. When getBidInfoWithChannel returns null,
                // the generic map from getBidInfoToOut is converted instead.
                Map<String,Object> bidWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(),isWin,extra,bidInfoToOut);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----2:"+bidWithChannel);
                Map<String,Object> ksInfo = bidWithChannel != null ? KuaiShouAdapterProxy.castBiddingInfo(isWin,bidWithChannel): KuaiShouAdapterProxy.castBiddingInfo(isWin,bidInfoToOut) ;
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----3:"+ksInfo);
                if(isWin){
                    Object eCpm = ksInfo.get("bidEcpm");
                    Object losseCpm = ksInfo.get("lossBidEcpm");
                    // The win is forwarded only when both the winning and the losing eCPM are
                    // present.
                    if(eCpm!=null&&losseCpm!=null){
                        SigmobLog.i(getClass().getSimpleName()+" ---notifyBiddingResult:"+eCpm+":"+losseCpm);
                        rewardVideoAd.setBidEcpm(WMBidUtil.parseLong(eCpm),WMBidUtil.parseLong(losseCpm));
                    }
                }else{
                    // falls back to reason code 2 when none is given
                    Object failReason = ksInfo.get("adExposureFailedReasonCode");
                    // The value is unboxed through an int cast, so a non-Integer entry throws and
                    // ends the method in the catch below.
                    int bidFailedReason = failReason != null ? (int)failReason:2;
                    AdExposureFailedReason adExposureFailedReason = (AdExposureFailedReason)ksInfo.get("adExposureFailedReason");
                    SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----4: winEcpm "+adExposureFailedReason.winEcpm+" "+adExposureFailedReason.adUserName);
                    rewardVideoAd.reportAdExposureFailed(bidFailedReason, adExposureFailedReason);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void showAd(final Activity activity, HashMap<String, String> bidExtra, Map<String,Object> extraParam) {
        try{
            // Cleared for every show so a value from an earlier play does not carry over.
            rewardFlag = false;
            // Both a loaded ad and isAdEnable are required; otherwise a play error is reported and
            // nothing is shown.
            if (rewardVideoAd != null&&rewardVideoAd.isAdEnable()) {
                // The listener is set before showRewardVideoAd is called, so it is in place for
                // the events of this show.
                rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        SigmobLog.i(KuaiShouRewardVideoAdapter.this.getClass().getName()+" onAdClicked");
                        callVideoAdClick();
                    }

                    @Override
                    public void onExtraRewardVerify(final int type) {
                        SigmobLog.i(logTag+"---onExtraRewardVerify");
                    }

                    @Override
                    public void onPageDismiss() {
                        SigmobLog.i(logTag+"---onPageDismiss");
                        rewardFlag = false;
                        callVideoAdClosed();

                    }

                    @Override
                    public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                        SigmobLog.i(logTag+"---onRewardStepVerify" );
                    }

                    @Override
                    public void onRewardVerify() {
                        SigmobLog.i(logTag+"---onRewardVerify "+rewardFlag);
                        // Only this no-argument callback grants the reward, always as verified;
                        // the map variant below only logs.
                        callVideoAdReward(true);

                    }

                    @Override
                    public void onVideoPlayEnd() {
                        SigmobLog.i(logTag+"---onVideoPlayEnd");
                        callVideoAdPlayComplete();
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        SigmobLog.i(logTag+"---onVideoPlayError:"+code+":"+extra);
                        // The SDK's second int becomes the error message text, e.g. code 3 with
                        // extra 7 yields message "7".
                        callVideoAdPlayError(new WMAdapterError(code, String.valueOf(extra)));

                    }

                    @Override
                    public void onVideoPlayStart() {
                        SigmobLog.i(logTag+"----onVideoPlayStart");
                        // Show is reported when the video starts playing, not when showAd is
                        // called.
                        callVideoAdShow();
                    }

                    @Override
                    public void onVideoSkipToEnd(long l) {
                        SigmobLog.i(logTag+"---onVideoSkipToEnd");
                        callVideoAdSkipped();

                    }

                    @Override
                    public void onRewardVerify(Map<String, Object> rewardInfo){
                        SigmobLog.i(logTag+"---onRewardVerify map  "+rewardFlag);


                    }
                });
                // Delegates to the overload, which reads the play options from extraParam and
                // starts the ad.
                showAd(rewardVideoAd,activity,extraParam);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }
        }catch (Throwable Throwable){
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), Throwable.getMessage()));
        }



    }

    /**
     * Builds the play config from extraParam and plays the ad passed in. The parameter shadows the
     * field, so any loaded ad can be given.
     */
    public void showAd(KsRewardVideoAd rewardVideoAd, Activity activity, Map<String,Object> extraParam){
        try{
            KsVideoPlayConfig.Builder  keHuDuanPlayConfigBuilder = new KsVideoPlayConfig.Builder();
            WMLogUtil.i(logTag+"--------showAd:  "+rewardFlag);
            // With no extraParam the config keeps the builder defaults for orientation and sound.
            if (extraParam != null) {
                Object mode = extraParam.get("playDirection");
                // Only the string "1" selects landscape; an Integer 1 does not match equals.
                if (mode != null && mode.equals("1")) {
                    keHuDuanPlayConfigBuilder.showLandscape(true);
                }
                Object muted = extraParam.get("autoPlayMuted");
                // Sound is on only for the string "0"; an absent entry or any other value mutes
                // the video.
                if (muted != null && muted.equals("0")) {
                    keHuDuanPlayConfigBuilder.videoSoundEnable(true);
                } else {
                    keHuDuanPlayConfigBuilder.videoSoundEnable(false);
                }
               try {
                    // For type 0 the eCpm entry is set as the bid price with a losing price of 0.
                    // A failure here is ignored, so playback still starts.
                    if(getBiddingType() ==  0){
                        //服务端竞价
                        Object win = extraParam.get("eCpm");
                        if(win != null){
                            rewardVideoAd.setBidEcpm(WMBidUtil.parseLong(win),0);
                        }
                    }
                }catch (Exception e){

                }
            }
            rewardVideoAd.showRewardVideoAd(activity, keHuDuanPlayConfigBuilder.build());
        }catch (Throwable e){
            SigmobLog.e("ks showAd fail:",e);
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
