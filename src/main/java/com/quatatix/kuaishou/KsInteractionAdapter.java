/*
 * Adapts a KsAdSDK interstitial ad to the InterstitialAdapter contract. loadAd builds a scene from
 * the slot id, requests ads and forwards load, price and error callbacks to the listener. showAd
 * attaches an interaction listener, builds a play config from the caller's map and shows the ad.
 * adLoaded and interstitialAd are shared state: the load callback sets both, isReady needs both,
 * and a successful show clears adLoaded, so showAd plays a loaded ad at most once until the next
 * load. notifyBiddingResult acts only once a load has stored an ad, and every listener call is
 * skipped when the listener is null.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.util.List;
import java.util.Map;

public final class KsInteractionAdapter extends InterstitialAdapter {
    /**
     * Set true only by a non-empty load result; cleared at the start of each load and after each
     * showAd that gets past showInterstitialAd, so it marks an ad that can still be shown.
     */
    boolean adLoaded=false;
    WMCustomInterstitialAdapter adapter;
    InterstitialAdapterListener listener;
    /**
     * First ad of the last successful load; nulled by destroy but never by a later failed load, so
     * an older ad can survive a failed reload.
     */
    public KsInterstitialAd interstitialAd;
    String tag = "KuaiShouInteractionExpressAd";

    public KsInteractionAdapter(WMCustomInterstitialAdapter adapter, InterstitialAdapterListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    /**
     * Only drops the reference to the ad; adLoaded is left as is, but isReady and showAd still
     * refuse because they also check for a non-null ad.
     */
    @Override
    public final void destroy() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }
    
    @Override
    public final Object getAd() {
        return interstitialAd;
    }
    
    /**
     * Both flags are needed: after a show the ad object stays set while adLoaded is false, and
     * after destroy the flag can be true with no ad.
     */
    @Override
    public final boolean isReady() {
        return adLoaded && interstitialAd != null;
    }
    
    @Override
    public final void loadAd(final String slotId) {
        try {
            // Cleared before the request so isReady reports false while this load is in flight and
            // if it fails.
            adLoaded = false;
            // Any parse or SDK exception from here on is caught below and reported as a load
            // failure instead of reaching the caller.
            KsScene.Builder builder = new KsScene.Builder(WMBidUtil.parseLong(slotId));
            // Only for bidding type 0 is the stored bid response string attached to the scene
            // before the request.
            if(adapter.getBiddingType() == 0){
                builder.setBidResponseV2(adapter.getHbResponseStr());
            }
            KsAdSDK.getLoadManager().loadInterstitialAd(builder.build(), new KsLoadManager.InterstitialAdListener() {
                @Override
                public final void onError(int code, String msg) {
                    String tag2 = tag;
                    SigmobLog.i(tag2 + " onError:" + code + ':' + msg);
                    KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
                    if (interstitialAdapterListener != null) {
                        WMAdapterError iError = new WMAdapterError(code, msg);
                        interstitialAdapterListener.onInterstitialAdFailToLoad(iError);
                    }
                }
    
                @Override
                public final void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                    String tag2 = tag;
                    SigmobLog.i(tag2 + " onInterstitialAdLoad");
                    // A null or empty list is treated as a failure with the adapter load error
                    // code rather than as success.
                    if (list != null && list.size() > 0) {
                        adLoaded = true;
                        // Only the first ad is kept and shown, though the whole list is passed on
                        // in the success callback.
                        interstitialAd = list.get(0);
                        if(interstitialAd!=null){
                            // For bidding type 1 the ad's eCPM is reported as a string before load
                            // success, so the listener learns the price first; for example an eCPM
                            // of 350 is sent as "350".
                            if(adapter.getBiddingType() == 1){
                                int eCPM = interstitialAd.getECPM();
                                KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
                                if (interstitialAdapterListener != null) {
                                    interstitialAdapterListener.adapterDidLoadBiddingPriceSuccess(String.valueOf(eCPM));
                                }
                            }
                        }
                        KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
                        if (interstitialAdapterListener != null) {
                            interstitialAdapterListener.onInterstitialAdLoadSuccess(list);
                        }
                    } else {
                        KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
                        if (interstitialAdapterListener != null) {
                            WMAdapterError iError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adList is null");
                            interstitialAdapterListener.onInterstitialAdFailToLoad(iError);
                        }
                    }
                }
    
                // Fires on the SDK's request result, before any ad list arrives, and is forwarded
                // as a preload success.
                @Override
                public final void onRequestResult(int adNumber) {
                    String tag2 = tag;
                    SigmobLog.i(tag2 + " onRequestResult:" + adNumber);
                    KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
                    if (interstitialAdapterListener != null) {
                        interstitialAdapterListener.onInterstitialAdPreLoadSuccess();
                    }
                }
            });
        } catch (final Throwable th) {
            SigmobLog.e("ks loadAd fail:", th);
            KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
            if (interstitialAdapterListener != null) {
                WMAdapterError iError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), th.getMessage());
                interstitialAdapterListener.onInterstitialAdFailToLoad(iError);
            }
        }
    }
    
    /**
     * On a win (z true) both bidEcpm and lossBidEcpm must be present or nothing is sent; on a loss
     * the reason code defaults to 2 when the map lacks adExposureFailedReasonCode, and the
     * optional reason object is logged and passed on, possibly null.
     */
    @Override
    public final void notifyBiddingResult(boolean z, Map<String, Object> map) {
        WMLogUtil.i("-------KsInteraction---notifyBiddingResult: " + z);
        if (interstitialAd != null) {
            if (z) {
                Object price = map.get("bidEcpm");
                Object price2 = map.get("lossBidEcpm");
                SigmobLog.i("d ---notifyBiddingResult:" + price + ":" + price2);
                if (!(price == null || price2 == null)) {
                    interstitialAd.setBidEcpm(WMBidUtil.parseLong(price).longValue(), WMBidUtil.parseLong(price2).longValue());
                }
            } else {
                Object reason = map.get("adExposureFailedReasonCode");
                // The stored value is cast to Integer, so the map must hold it boxed as an
                // Integer.
                int code = reason != null ? (Integer) reason : 2;
                AdExposureFailedReason reason2 = (AdExposureFailedReason) map.get("adExposureFailedReason");
                if (reason2 != null) {
                    WMLogUtil.i("----KsInteraction---Reason: " + reason2.adUserName + " " + reason2.adTitle + " " + reason2.isShow + " click: " + reason2.isClick);
                }
                interstitialAd.reportAdExposureFailed(code, reason2);
            }
        }
    }
    
    @Override
    public final void showAd(final Activity activity, final Map<String, Object> map) {
        try {
            // Shows nothing and reports a play error when no ad is loaded or the current ad was
            // already shown.
            if (interstitialAd == null || !adLoaded) {
                if (listener != null) {
                    WMAdapterError iError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!");
                    listener.onInterstitialAdFailToPlaying(iError);
                }
            } else {
                // The interaction listener is set on every show, replacing any set by an earlier
                // call on the same ad object.
                interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public final void onAdClicked() {
                        String tag2 = tag;
                        SigmobLog.i(tag2 + " onAdClicked");
                        KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
                        if (interstitialAdapterListener != null) {
                            interstitialAdapterListener.onInterstitialAdClick();
                        }
                    }
    
                    // Only logged; the close event is reported from onPageDismiss instead.
                    @Override
                    public final void onAdClosed() {
                        String tag2 = tag;
                        SigmobLog.i(tag2 + " onAdClosed");
                    }
    
                    @Override
                    public final void onAdShow() {
                        String tag2 = tag;
                        SigmobLog.i(tag2 + " onAdShow");
                        KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
                        if (interstitialAdapterListener != null) {
                            interstitialAdapterListener.onInterstitialAdStartPlaying();
                        }
                    }
    
                    @Override
                    public final void onPageDismiss() {
                        String tag2 = tag;
                        SigmobLog.i(tag2 + " onPageDismiss");
                        KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
                        if (interstitialAdapterListener != null) {
                            interstitialAdapterListener.onInterstitialAdClose();
                        }
                    }
    
                    @Override
                    public final void onSkippedAd() {
                        String tag2 = tag;
                        SigmobLog.i(tag2 + " onSkippedAd");
                    }
    
                    @Override
                    public final void onVideoPlayEnd() {
                        String tag2 = tag;
                        SigmobLog.i(tag2 + " onVideoPlayEnd");
                        KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
                        if (interstitialAdapterListener != null) {
                            interstitialAdapterListener.onInterstitialAdPlayEnd();
                        }
                    }
    
                    // The SDK's error code becomes the adapter error code and the extra int
                    // becomes its message, e.g. code 5 with extra 12 gives message "12".
                    @Override
                    public final void onVideoPlayError(int code, int extra) {
                        String tag2 = tag;
                        SigmobLog.i(tag2 + " onVideoPlayError:" + code + ":" + extra);
                        KsInteractionAdapter.InterstitialAdapterListener interstitialAdapterListener = KsInteractionAdapter.this.listener;
                        if (interstitialAdapterListener != null) {
                            WMAdapterError iError = new WMAdapterError(code, String.valueOf(extra));
                            interstitialAdapterListener.onInterstitialAdFailToPlaying(iError);
                        }
                    }
    
                    @Override
                    public final void onVideoPlayStart() {
                        String tag2 = tag;
                        SigmobLog.i(tag2 + " onVideoPlayStart");
                    }
    
                });
                try {
                    Object obj = map.get("playDirection");
                    Object obj2 = map.get("autoPlayMuted");
                    KsVideoPlayConfig.Builder videoSoundEnable = new KsVideoPlayConfig.Builder();
                    // Null, empty or "0" gives portrait; any other value, such as "1", gives
                    // landscape.
                    if (obj == null || obj.equals("") || obj.equals("0")) {
                        videoSoundEnable.showLandscape(false);
                    } else {
                        videoSoundEnable.showLandscape(true);
                    }
                    // The value is cast to CharSequence, so a non-text value throws and is
                    // reported as a play failure; "1" mutes the sound, "0" enables it, and any
                    // other text keeps the builder's default.
                    if (!TextUtils.isEmpty((CharSequence) obj2)) {
                        if (obj2.equals("1")) {
                            videoSoundEnable.videoSoundEnable(false);
                        } else if (obj2.equals("0")) {
                            videoSoundEnable.videoSoundEnable(true);
                        }
                    }
                    // Failures while setting the bid price are only printed, so the ad is still
                    // shown without it.
                    try {
                        // For bidding type 0 the eCpm from the map is passed as the win price,
                        // with 0 for the loss price.
                        if (adapter.getBiddingType() == 0) {
                            Object price = map.get("eCpm");
                            if (price != null) {
                                interstitialAd.setBidEcpm(WMBidUtil.parseLong(price).longValue(), 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    interstitialAd.showInterstitialAd(activity, videoSoundEnable.build());
                    // Cleared only after showInterstitialAd returns, so a throw from the show
                    // leaves the ad marked as ready.
                    adLoaded = false;
                } catch (Throwable th) {
                    SigmobLog.e("ks showAd fail:", th);
                    if (listener != null) {
                        WMAdapterError iError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), th.getMessage());
                        listener.onInterstitialAdFailToPlaying(iError);
                    }
                }
            }
        } catch (Throwable t) {
            if (listener != null) {
                WMAdapterError iError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), t.getMessage());
                listener.onInterstitialAdFailToPlaying(iError);
            }
        }
    }
    
}
