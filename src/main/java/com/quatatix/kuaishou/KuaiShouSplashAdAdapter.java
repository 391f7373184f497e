/*
 * Adapts a KsAdSDK splash screen ad to WMCustomSplashAdapter, with the class acting as both load
 * listener and interaction listener. loadAd resets readiness and requests an ad for the trimmed
 * placement id. onSplashScreenAdLoad stores the ad, marks it ready and reports success and, for
 * bidding type 1, its price. showAd puts the ad's view into the container and clears readiness.
 * The interaction callbacks forward show, click, skip, close and error events, and
 * notifyBiddingResult reports the auction outcome on the stored ad.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.Map;

public class KuaiShouSplashAdAdapter extends WMCustomSplashAdapter implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {

    private KsSplashScreenAd splashScreenAd;
    /**
     * True from a load callback until the next showAd or destroyAd; isReady also needs
     * splashScreenAd to be non-null.
     */
    private boolean splashReady=false;
    private final String tag = this.getClass().getSimpleName();
    @Override
    public void destroyAd() {

        if (splashScreenAd != null) {
            splashScreenAd = null;
        }

        // Clearing the flag as well as the reference keeps isReady false after destroy.
        splashReady=false;
    }

    @Override
    public Object getChannelObject() {
        return splashScreenAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if(splashScreenAd!=null){
            return KuaiShouAdapterProxy.getRequestId(splashScreenAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // Both parts are needed because onSplashScreenAdLoad sets the flag even when the ad it
        // receives is null.
        return splashReady && splashScreenAd != null;
    }

    @Override
    public void loadAd(Context context, ViewGroup viewGroup, Map<String,Object> extra, Map<String, Object> serverExtras) {
        try {
            // Reset first so a reload does not report the previous ad as ready while the new
            // request is pending.
            splashReady=false;
            final String codeId = (String) serverExtras.get("placementId");
            //去尾
            String placementId = codeId;
            // A trailing L or l is removed, so "6789l" is parsed as 6789; other ids pass
            // unchanged.
            if(codeId.endsWith("L")||codeId.endsWith("l")){
                placementId = codeId.substring(0, codeId.length()-1);
            }
            SigmobLog.i(tag+"---loadAd:" +placementId );
            KsScene.Builder builder = new KsScene.Builder(WMBidUtil.parseLong(placementId));
            // For bidding type 0 the getHbResponseStr string is attached to the scene.
            if(getBiddingType() == 0){
                builder.setBidResponseV2(getHbResponseStr());
            }

            KsScene scene = builder.build();
            // This adapter is the listener, so the result arrives in onError or
            // onSplashScreenAdLoad.
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, this);
        }catch (Exception e){
            // Covers a null serverExtras or a missing placementId as well as exceptions from the
            // SDK calls.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }

    }

    @Override
    public void notifyBiddingResult(boolean isWin, String cur, Map<String,Object> extra) {
        SigmobLog.i(tag+" notifyBiddingResult "+isWin+":"+cur);
        try{
            // Ignored without a loaded ad; a null extra or any other exception is only printed.
            if(splashScreenAd!=null){
                extra.put("isKS","0");
                Map<String,Object> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin,extra);
                SigmobLog.i(tag+" notifyBiddingResult-----1:"+getChannelId()+":"+isWin+":"+extra+":"+bidInfoToOut);
                Map<String,Object> bidWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(),isWin,extra,bidInfoToOut);
                SigmobLog.i(tag+" notifyBiddingResult-----2:"+bidWithChannel);
                // Prefers the channel-specific bid info and falls back to the generic map when it
                // is null.
                Map<String,Object> ksInfo = bidWithChannel != null ? KuaiShouAdapterProxy.castBiddingInfo(isWin,bidWithChannel): KuaiShouAdapterProxy.castBiddingInfo(isWin,bidInfoToOut) ;
                SigmobLog.i(tag+" notifyBiddingResult-----3:"+ksInfo);
                if(isWin){
                    Object eCpm = ksInfo.get("bidEcpm");
                    Object losseCpm = ksInfo.get("lossBidEcpm");
                    // Win data is passed on only when both eCPM values exist.
                    if(eCpm!=null&&losseCpm!=null){
                        SigmobLog.i(getClass().getSimpleName()+" ---notifyBiddingResult:"+eCpm+":"+losseCpm);
                        splashScreenAd.setBidEcpm(WMBidUtil.parseLong(eCpm),WMBidUtil.parseLong(losseCpm));
                    }
                }else{
                    // falls back to reason code 2 when none is given
                    Object failReason = ksInfo.get("adExposureFailedReasonCode");
                    int bidFailedReason = failReason != null ? (int)failReason:2;
                    AdExposureFailedReason adExposureFailedReason = (AdExposureFailedReason)ksInfo.get("adExposureFailedReason");
                    SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----4: winEcpm "+adExposureFailedReason.winEcpm+" "+adExposureFailedReason.adUserName);
                    splashScreenAd.reportAdExposureFailed(bidFailedReason, adExposureFailedReason);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void showAd(Activity activity, ViewGroup container, Map<String, Object> extraParam) {
        try {
            if(splashScreenAd!=null&&splashReady){
                try {
                    // For type 0 the eCpm entry is set as the bid with a losing price of 0. A null
                    // extraParam throws here and is printed without stopping the show.
                    if(getBiddingType() ==  0){
                        //服务端竞价
                        Object win = extraParam.get("eCpm");
                        if(win != null){
                            splashScreenAd.setBidEcpm(WMBidUtil.parseLong(win),0);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The adapter is passed as the interaction listener so view events reach the
                // callbacks below.
                View splashView = splashScreenAd.getView(container.getContext(), this);
                // Old views are removed so only the splash view fills the container at
                // MATCH_PARENT size.
                container.removeAllViews();
                splashView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(splashView);
            }else{
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"mKsSplashScreenAd is null"));
            }
            // Runs after both branches, so each loaded ad is shown at most once. An exception
            // before this point skips it and leaves the flag set.
            splashReady=false;
        }catch (Exception e){
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),e.getMessage()));
        }

    }

    @Override
    public void onAdClicked() {
        SigmobLog.i(tag+"---onAdClicked");
        callSplashAdClick();
    }

    @Override
    public void onAdShowEnd() {
        SigmobLog.i(tag+"----onAdShowEnd");
        // The end of the splash display is reported to the mediation layer as a close.
        callSplashAdClosed();
    }

    @Override
    public void onAdShowError(int code, String extra) {
        SigmobLog.i(tag+"----onAdShowError: "+code+":"+extra);
        callSplashAdShowError(new WMAdapterError(code, extra));
    }

    @Override
    public void onAdShowStart() {
        SigmobLog.i(tag+"----onAdShowStart");
        callSplashAdShow();
    }

    @Override
    public void onDownloadTipsDialogCancel() {
        SigmobLog.i(tag+" onDownloadTipsDialogCancel");
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        SigmobLog.i(tag+" onDownloadTipsDialogDismiss");
    }

    @Override
    public void onDownloadTipsDialogShow() {
        SigmobLog.i(tag+" onDownloadTipsDialogShow");
    }

    @Override
    public void onError(int code, String message) {
        SigmobLog.i(tag+" onError: "+code+":"+message);
        // Load errors arrive here because this adapter is the load listener.
        callLoadFail(new WMAdapterError(code,message));
    }

    @Override
    public void onRequestResult(int i) {
        SigmobLog.i(tag+" onRequestResult:"+i);
    }

    @Override
    public void onSkippedAd() {
        SigmobLog.i(tag+"----onSkippedAd");
        callSplashAdSkipped();
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        SigmobLog.i(tag+"---onSplashScreenAdLoad");
        splashScreenAd = ksSplashScreenAd;
        // Marked ready before the null check, so isReady relies on its own null test.
        splashReady=true;
        if(splashScreenAd != null){
            // Only bidding type 1 reports a price, truncated to an int: an eCPM of 45.6 is sent as
            // "45". It is reported before callLoadSuccess.
            if(getBiddingType() == 1){
                double price = splashScreenAd.getECPM();
                callLoadBiddingSuccess(new BidPrice(String.valueOf((int)price)));
            }
        }
        // Called even when the delivered ad is null.
        callLoadSuccess(ksSplashScreenAd);
    }
}
