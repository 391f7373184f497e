/*
 * Adapts an interstitial ad from a second ad SDK to the mediation framework. loadAd requires an
 * Activity and calls load. load passes the application context, the stored app id and a GdtAdLoadTask built
 * from this adapter, the activity and the placement id to ReLoadUtil.reLoadChannelGdt.
 * createAndLoad, which creates and requests the ad, is private and reachable from outside only
 * through invokeLoad. The ad counts as loaded only when onRenderSuccess fires, which sets isReady
 * and reports the bid and the load success. showAd checks readiness and validity, then either
 * shows the ad or reports a play error, and clears isReady either way.
 */
package com.hj.gdt;

import android.app.Activity;
import android.content.Context;

import androidx.base.GdtAdLoadTask;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class GdtCustomerInterstitial extends WMCustomInterstitialAdapter implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    private String TAG = getClass().getSimpleName();

    private UnifiedInterstitialAD iad;

    private boolean isReady = false;

    /**
     * 供 load 中传入的回调调用：创建广告并加载
     */
    public static void invokeLoad(GdtCustomerInterstitial interstitial, Activity activity, String pId) {
        interstitial.createAndLoad(activity, pId);
    }

    private void createAndLoad(Activity activity, String pId) {
        // Passing this as the listener routes onNoAD, onRenderSuccess and the other ad events
        // here; setMediaListener does the same for video playback events.
        iad = new UnifiedInterstitialAD(activity, pId, this);
        iad.setMediaListener(this);
        iad.loadAD();
    }

    private void load(Activity activity, String pId) {
        // The application context goes to reLoadChannelGdt, while the activity itself goes into
        // the GdtAdLoadTask object together with the placement id.
        ReLoadUtil.reLoadChannelGdt(activity.getApplicationContext(), GdtCustomerProxy.Storage.getInstance().getAppId(), new GdtAdLoadTask(3, this, activity, pId));
    }

    @Override
    public void destroyAd() {
        if (iad != null) {
            // With the reference gone, isReady() returns false and showAd reports the not-ready
            // play error.
            iad.destroy();
            iad = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        // All three must hold: a finished render, a live ad object and the SDK still reporting the
        // ad as valid, so an expired ad reads as not ready.
        return isReady && iad != null && iad.isValid();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            String appId = GdtCustomerProxy.Storage.getInstance().getAppId();
            String posId = (String) serverExtras.get("placementId");
            // An Activity is required because createAndLoad builds the ad with one; any other
            // Context fails the load at once.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                load(activity, posId);
            } else {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Context必须是Activity类型"));
            }
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void onADClicked() {
        callVideoAdClick();
    }

    @Override
    public void onADClosed() {
        callVideoAdClosed();
    }

    @Override
    public void onADExposure() {
        callVideoAdShow();
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpened() {
    }

    /**
     * Receiving the ad does not mark it loaded; readiness waits for onRenderSuccess.
     */
    @Override
    public void onADReceive() {
    }

    @Override
    public void onNoAD(AdError adError) {
        callLoadFail(new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onRenderFail() {
        // A play error once the ad has rendered, a load error before that.
        if (isReady) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告渲染失败！"));
        } else {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "广告渲染失败！"));
        }
    }

    @Override
    public void onRenderSuccess() {
        // Set before the callbacks so that isReady() already returns true while they run; when
        // getBiddingType() returns 1 the eCPM string goes out as the bid first.
        isReady = true;
        if (iad != null && getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(String.valueOf(iad.getECPM())));
        }
        callLoadSuccess();
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onVideoComplete() {
        callVideoAdPlayComplete();
    }

    @Override
    public void onVideoError(AdError adError) {
        callVideoAdPlayError(new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoPageClose() {
    }

    @Override
    public void onVideoPageOpen() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoReady(long l) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtras, Map<String, Object> ext) {
        WMAdapterError e;
        try {
            // Three outcomes: the ad is shown, reported expired when isValid fails, or reported
            // not ready; only the first calls show.
            if (iad != null && isReady) {
                if (iad.isValid()) {
                    iad.show();
                } else {
                    e = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告已过期");
                    callVideoAdPlayError(e);
                }
            } else {
                e = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告未就绪");
                callVideoAdPlayError(e);
            }
            // Cleared after every attempt, including the error paths, so a second showAd on the
            // same load reports not ready.
            isReady = false;
        } catch (Throwable throwable) {
            // Throwable is caught so that any failure inside show becomes a play-error callback.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), throwable.getMessage()));
        }
    }
}
