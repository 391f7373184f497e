/*
 * Connects the KsAdSDK splash-screen API to the mediation layer's splash adapter. loadAd clears
 * readiness, checks the context, reads placementId from serverExtras and calls load with one retry
 * allowed. load has ReLoadUtil make sure the SDK runs with the app id from
 * KsCustomerProxy.Storage, then loadSplash requests the ad. The load callback stores the ad,
 * raises isReady, may report a bid price, and reports success. showAd places the ad's view in the
 * container, and this object, registered as the ad's interaction listener, forwards show, click,
 * close and error events to the mediation callbacks.
 */
package com.hj.ks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velmetra.libs.log.LogBuilder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.Map;

public class KsCustomerSplash extends WMCustomSplashAdapter implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Set only by a successful load callback and cleared by destroyAd; isReady() and showAd need
     * it to be non-null.
     */
    private KsSplashScreenAd splashAd;
    /**
     * Raised by the load callback and lowered by loadAd, showAd and destroyAd, so one loaded ad
     * passes the readiness check only until its first show attempt.
     */
    private boolean isReady = false;

    /**
     * Builds a scene from the numeric placement id and asks the SDK load manager for one splash
     * ad. retryTimes is 1 on the call that starts in loadAd and 0 on the retry, so at most two
     * requests go out. A null or non-numeric placement id makes Long.parseLong throw
     * NumberFormatException before any request is sent.
     */
    private void loadSplash(String placementId, int retryTimes, Context context) {

        KsScene scene = new KsScene.Builder(Long.parseLong(placementId)).build();
        LogBuilder.builder("KsCustomerSplash appid2: ")
                .append(KsAdSDK.getAppId());
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                KsAdSDK.getAppId();

                // 10020: retry once after re-initialising the SDK
                if (code == 10020 && retryTimes > 0) {
                    // Example: the first attempt runs with retryTimes 1, gets code 10020 and goes
                    // back through load with 0; if that attempt also fails, the else branch
                    // reports the failure.
                    load(context, placementId, 0);
                } else {
                    // Any other code, or 10020 on the second attempt, ends the load as a failure
                    // that carries the SDK's code and message.
                    callLoadFail(new WMAdapterError(code, msg));
                }

            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                LogBuilder.builder("onSplashRenderSuccess:")
                        .append(KsAdSDK.getAppId());
                splashAd = ksSplashScreenAd;
                isReady = true;
                // The bid is reported only when getBiddingType() returns 1, using the ad's eCPM as
                // a string; callLoadSuccess follows in every case.
                if (splashAd != null && getBiddingType() == 1) {
                    callLoadBiddingSuccess(new BidPrice(String.valueOf(splashAd.getECPM())));
                }
                callLoadSuccess();
            }
        });
    }

    /**
     * Passes the app id held by KsCustomerProxy.Storage to ReLoadUtil, which reinitialises the SDK
     * only if that id differs from the running one and then calls back into loadSplash.
     */
    private void load(Context context, String placementId, int retryTimes) {

        ReLoadUtil.reLoadChannelKs(context, KsCustomerProxy.Storage.getInstance().getAppId(), new LoadAdListener() {
            @Override
            public void onLoadAd() {
                loadSplash(placementId, retryTimes, context);
            }
        });

    }

    @Override
    public void destroyAd() {

        // Dropping the reference makes isReady() false and makes showAd report a play error; the
        // SDK object gets no call here.
        if (splashAd != null) {
            splashAd = null;
            isReady = false;
        }

    }

    @Override
    public boolean isReady() {
        // All three must hold: the load callback has run, the ad object is present, and the SDK
        // still reports the ad as enabled. showAd repeats the same check.
        return isReady && splashAd != null && splashAd.isAdEnable();
    }

    @Override
    public void loadAd(Context activity, ViewGroup viewGroup, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Cleared first, so an earlier ad is not reported ready while the new request is
            // pending.
            isReady = false;
            String APP_ID = KsCustomerProxy.Storage.getInstance().getAppId();
            // A null context fails the load at once, without any SDK call.
            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            // A null serverExtras map or a non-String value throws here, and the catch below turns
            // it into a load failure.
            String placementId = (String) serverExtras.get("placementId");
            // Allows one retry for the SDK error code handled in onError.
            load(activity, placementId, 1);

        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }

    }

    @Override
    public void onAdClicked() {

        callSplashAdClick();

    }

    @Override
    public void onAdShowEnd() {

        // Both the normal end of display and onSkippedAd report the splash as closed.
        callSplashAdClosed();

    }

    @Override
    public void onAdShowError(int code, String message) {

        callSplashAdShowError(new WMAdapterError(code, message));

    }

    @Override
    public void onAdShowStart() {

        callSplashAdShow();

    }

    /**
     * Download-tip dialog events are not forwarded to the mediation layer.
     */
    @Override
    public void onDownloadTipsDialogCancel() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {


    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onSkippedAd() {

        callSplashAdClosed();

    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> extras) {
        try {
            if (isReady && splashAd != null && splashAd.isAdEnable()) {
                // Passing this adapter as the interaction listener routes the ad's show, click,
                // skip, end and error events to the callbacks above.
                View splashView = splashAd.getView(activity, this);
                // Existing children are removed so the splash view becomes the container's only
                // child, sized to match the parent in both directions (-1 is MATCH_PARENT).
                viewGroup.removeAllViews();
                splashView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                viewGroup.addView(splashView);
            } else {
                // A show request without a ready, enabled ad is reported as a play error rather
                // than ignored.
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mSplashAD is null"));
            }
            isReady = false;//避免重复调用
        } catch (Exception e) {
            // A failure in getView or in the view calls, such as a null container, ends as a play
            // error with the exception's message.
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
