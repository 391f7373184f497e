/*
 * Runs the same splash load-and-show flow as KsCustomerSplash, but takes the SDK app id from
 * KsCustomerProxyC.Storage. loadAd starts load with one retry allowed. load lets ReLoadUtil
 * reinitialise the SDK when that id differs, and then loadSplash requests the ad. The load
 * callback stores the ad and raises isReady before reporting success and, for bidding, the eCPM.
 * showAd shows the ad's view in the given container. This object is also the ad's interaction
 * listener, forwarding show, click, skip, end and error events.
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

public class KsCustomerSplashC extends WMCustomSplashAdapter implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    private String TAG = this.getClass().getSimpleName();
    /**
     * The only loaded ad; it is replaced by each load callback and cleared by destroyAd.
     */
    private KsSplashScreenAd splashAd;
    /**
     * True from the load callback until loadAd, showAd or destroyAd lowers it, giving each loaded
     * ad a single show attempt.
     */
    private boolean isReady = false;

    /**
     * The placement id must parse as a long; otherwise Long.parseLong throws before the load
     * manager is asked. retryTimes tells onError whether one more attempt is still allowed.
     */
    private void loadSplash(String placementId, int retryTimes, Context context) {

        KsScene scene = new KsScene.Builder(Long.parseLong(placementId)).build();
        LogBuilder.builder("KsCustomerSplashC appid2: ")
                .append(KsAdSDK.getAppId());
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                KsAdSDK.getAppId();
                // 10020: retry once after re-initialising the SDK
                if (code == 10020 && retryTimes > 0) {
                    // The retry goes back through load, so ReLoadUtil compares the app id again
                    // before the second request; that attempt carries retryTimes 0.
                    load(context, placementId, 0);
                } else {
                    // Example: code 10020 with retryTimes 0, or any other code, is reported as a
                    // load failure with the SDK's own code and message.
                    callLoadFail(new WMAdapterError(code, msg));
                }
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                LogBuilder.builder("onSplashRenderSuccess: ")
                        .append(KsAdSDK.getAppId());
                splashAd = ksSplashScreenAd;
                isReady = true;
                // With getBiddingType() equal to 1, the eCPM becomes the bid price string; success
                // is reported afterwards either way.
                if (splashAd != null && getBiddingType() == 1) {
                    callLoadBiddingSuccess(new BidPrice(String.valueOf(splashAd.getECPM())));
                }
                callLoadSuccess();
            }
        });
    }

    private void load(Context context, String placementId, int retryTimes) {

        // Unlike KsCustomerSplash, this reads the app id from KsCustomerProxyC.Storage, so this
        // adapter can run the SDK under a different app id.
        ReLoadUtil.reLoadChannelKs(context, KsCustomerProxyC.Storage.getInstance().getAppId(), new LoadAdListener() {
            @Override
            public void onLoadAd() {
                loadSplash(placementId, retryTimes, context);
            }
        });

    }

    @Override
    public void destroyAd() {

        // No SDK call is made; removing the reference is enough for isReady() and showAd to treat
        // the ad as gone.
        if (splashAd != null) {
            splashAd = null;
            isReady = false;
        }

    }

    @Override
    public boolean isReady() {
        // Needs the load flag, a stored ad, and the SDK's own isAdEnable() to all be true.
        return isReady && splashAd != null && splashAd.isAdEnable();
    }

    @Override
    public void loadAd(Context activity, ViewGroup viewGroup, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Lowered before the new request, so the previous ad stops counting as ready.
            isReady = false;
            String APP_ID = KsCustomerProxyC.Storage.getInstance().getAppId();
            // A null context is reported as a load failure before any SDK work.
            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            // A missing map or a non-String value throws, and the catch below reports it as a load
            // failure.
            String placementId = (String) serverExtras.get("placementId");
            // The first attempt is allowed one retry.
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

        // A finished display is reported as closed, as is a skip.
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
     * The SDK's download-tip dialog callbacks are accepted and ignored.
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
                // This adapter is passed as the listener, so the ad's show and click events reach
                // the callbacks in this class.
                View splashView = splashAd.getView(activity, this);
                viewGroup.removeAllViews();
                // The view fills the container in both directions (-1 is MATCH_PARENT) after any
                // existing children are removed.
                splashView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                viewGroup.addView(splashView);
            } else {
                // Reported when no ad was loaded, the ad was already shown or destroyed, or the
                // SDK no longer reports it enabled.
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mSplashAD is null"));
            }
            isReady = false;//避免重复调用
        } catch (Exception e) {
            // Any exception during show, including from a null container, becomes a play error.
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
