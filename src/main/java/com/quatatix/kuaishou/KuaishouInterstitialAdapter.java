/*
 * Loads and shows a Kuaishou full-screen video ad as a WindMill interstitial and reports every
 * outcome through the interstitial listener, which may be null. loadAd builds a scene from the
 * numeric slot id, adding the bid response when the bidding type is 0, and requests a full-screen
 * video ad. Its callbacks store the first returned ad in fullScreenAd and report load success or
 * failure, preload completion and, for bidding type 1, the ad's eCPM. showAd needs an enabled ad
 * from an earlier load; it attaches a playback listener, builds the play config from the options
 * and shows the ad on the given Activity. notifyBiddingResult then tells the SDK the winning
 * prices or the loss reason for the stored ad.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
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

public final class KuaishouInterstitialAdapter extends InterstitialAdapter {

    /**
     * Written by either load callback, always with the first list element; showAd, isReady, getAd
     * and notifyBiddingResult read it, and destroy clears it.
     */
    KsFullScreenVideoAd fullScreenAd;
    String tag = "c";
    WMCustomInterstitialAdapter adapter;
    InterstitialAdapterListener listener;

    public KuaishouInterstitialAdapter(WMCustomInterstitialAdapter adapter, InterstitialAdapterListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void loadAd(String slotId) {
        try {
            // Any Throwable thrown while parsing the slot id, building the scene or starting the
            // request is caught below and reported as a load failure.
            KsScene.Builder mBuilder = new KsScene.Builder(WMBidUtil.parseLong(slotId));
            // Bidding type 0 passes the adapter's bid response to the SDK; bidding type 1 instead
            // reports the ad's own eCPM in onFullScreenVideoResult.
            if (adapter.getBiddingType() == 0) {
                mBuilder.setBidResponseV2(adapter.getHbResponseStr());
            }
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(mBuilder.build(), new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int status, String message) {
                    SigmobLog.i(tag + " onError:" + status + ":" + message);
                    if (listener != null) {
                        // The SDK's status and message are passed on unchanged.
                        WMAdapterError error = new WMAdapterError(status,message);
                        listener.onInterstitialAdFailToLoad(error);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                    SigmobLog.i(tag + " onFullScreenVideoAdLoad");
                    if (adList != null && adList.size() > 0) {
                        // Only the first ad is kept for showing, but the whole list is passed to
                        // the listener.
                        fullScreenAd = adList.get(0);
                        if (listener != null) {
                            listener.onInterstitialAdLoadSuccess(adList);
                        }
                    } else {
                        if (listener != null) {
                            // A null or empty list counts as a load failure with the adapter load
                            // error code.
                            WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),"adList is null");
                            listener.onInterstitialAdFailToLoad(error);
                        }
                    }
                }

                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList) {
                    SigmobLog.i(tag + " onFullScreenVideoResult()");
                    if (listener != null) {
                        // Preload success is reported before the list is checked, so it fires even
                        // when the list is empty.
                        listener.onInterstitialAdPreLoadSuccess();
                    }
                    if (adList != null && adList.size() > 0) {
                        fullScreenAd = adList.get(0);
                    }
                    // With an empty list, an ad stored by an earlier callback is still priced; for
                    // example, getECPM returning 350 is reported as "350".
                    if (fullScreenAd != null && adapter.getBiddingType() == 1) {
                        int ecpm = fullScreenAd.getECPM();
                        if (listener != null) {
                            listener.adapterDidLoadBiddingPriceSuccess(String.valueOf(ecpm));
                        }
                    }
                }
            });
        } catch (Throwable e) {
            SigmobLog.e("ks loadAd fail:", e);
            if (listener != null) {
                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),e.getMessage());
                listener.onInterstitialAdFailToLoad(error);
            }
        }

    }

    @Override
    public void showAd(final Activity context, Map<String, Object> options) {
        try {
            // Enablement is checked again at show time; an ad that loaded but is no longer enabled
            // goes to the else branch as a play failure.
            if (fullScreenAd != null && fullScreenAd.isAdEnable()) {
                // The playback listener is attached just before each show, so this show's events
                // reach the interstitial listener.
                fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        SigmobLog.i(tag + " onAdClicked");
                        if (listener != null) {
                            listener.onInterstitialAdClick();
                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        SigmobLog.i(tag + " onPageDismiss");
                        if (listener != null) {
                            listener.onInterstitialAdClose();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        SigmobLog.i(tag + " onVideoPlayError:" + code + ":" + extra);
                        if (listener != null) {
                            // The SDK's extra value becomes the message text; for example, code 5
                            // with extra 10 gives WMAdapterError(5, "10").
                            WMAdapterError error = new WMAdapterError(code, String.valueOf(extra));
                            listener.onInterstitialAdFailToPlaying(error);
                        }
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        SigmobLog.i(tag + " onVideoPlayEnd");
                        if (listener != null) {
                            listener.onInterstitialAdPlayEnd();
                        }
                    }

                    @Override
                    public void onVideoPlayStart() {
                        SigmobLog.i(tag + " onVideoPlayStart");
                        if (listener != null) {
                            listener.onInterstitialAdStartPlaying();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skips are only logged and never forwarded to the listener.
                        SigmobLog.i(tag + " onSkippedVideo");
                    }
                });

                try {
                    // options must not be null; a null map throws here, and the catch below
                    // reports a play failure.
                    Object playDirection = options.get("playDirection");
                    Object autoPlayMuted = options.get("autoPlayMuted");
                    KsVideoPlayConfig.Builder builder = new KsVideoPlayConfig.Builder();

                    // Only null, "" or the string "0" select portrait; "1" selects landscape, and
                    // so does Integer 0, because it never equals the string "0".
                    if (playDirection != null && !playDirection.equals("") && !playDirection.equals("0")) {
                        builder.showLandscape(true);
                    } else {
                        builder.showLandscape(false);
                    }

                    // A non-text value throws on this cast and is reported as a play failure; text
                    // other than "1" or "0" leaves the SDK's default sound setting.
                    if (!TextUtils.isEmpty((CharSequence) autoPlayMuted)) {
                        if (autoPlayMuted.equals("1")) {
                            builder.videoSoundEnable(false);
                        } else if (autoPlayMuted.equals("0")) {
                            builder.videoSoundEnable(true);
                        }
                    }


                    try {
                        // For bidding type 0 the eCpm option is sent as the winning price with 0
                        // as the second price; a failure here is only printed and does not stop
                        // the show.
                        if (adapter.getBiddingType() == 0) {
                            Object eCpm = options.get("eCpm");
                            if (eCpm != null) {
                                fullScreenAd.setBidEcpm(WMBidUtil.parseLong(eCpm), 0L);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fullScreenAd.showFullScreenVideoAd(context, builder.build());
                } catch (Throwable e) {
                    SigmobLog.e("ks showAd fail:", e);
                    if (listener != null) {
                        WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),e.getMessage());
                        listener.onInterstitialAdFailToPlaying(error);
                    }
                }

            } else {
                if (listener != null) {
                    // This fixed message is used whenever no ad is stored or the stored ad is not
                    // enabled.
                    WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"成功加载广告后再进行广告展示!");
                    listener.onInterstitialAdFailToPlaying(error);
                }
            }
        } catch (Throwable e) {
            // The outer catch covers isAdEnable and the listener setup, which the inner catch does
            // not reach.
            if (listener != null) {
                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),e.getMessage());
                listener.onInterstitialAdFailToPlaying(error);
            }
        }

    }

    @Override
    public void destroy() {
        if (fullScreenAd != null) {
            // Only the reference is dropped; a later showAd then reports a play failure and
            // isReady returns false.
            fullScreenAd = null;
        }
    }

    @Override
    public Object getAd() {
        return fullScreenAd;
    }

    @Override
    public boolean isReady() {
        // Stays false when no ad is stored or when isAdEnable throws.
        boolean isReady = false;
        try {
            if (fullScreenAd != null) {
                isReady = fullScreenAd.isAdEnable();
            }
        } catch (Throwable e) {
            SigmobLog.e("ks isReady fail:", e);
        }
        return isReady;
    }


    @Override
    public void notifyBiddingResult(boolean biddingResult, Map<String, Object> extraInfo) {
        // Does nothing until an ad has been stored; extraInfo must not be null when an ad exists.
        if (fullScreenAd != null) {
            if (biddingResult) {
                Object bidEcpm = extraInfo.get("bidEcpm");
                Object lossBidEcpm = extraInfo.get("lossBidEcpm");
                SigmobLog.i("c---notifyBiddingResult:" + bidEcpm + ":" + lossBidEcpm);
                // The win is reported only when both prices are present; if either is missing, the
                // SDK is not told.
                if (bidEcpm != null && lossBidEcpm != null) {
                    fullScreenAd.setBidEcpm(WMBidUtil.parseLong(bidEcpm), WMBidUtil.parseLong(lossBidEcpm));
                }
            } else {
                // Used when extraInfo has no reason code; a supplied code must be an Integer, or
                // the cast throws.
                int adExposureFailedReasonCode = 2; //竞败
                Object reason_code = extraInfo.get("adExposureFailedReasonCode");
                if (reason_code != null) {
                    adExposureFailedReasonCode = (Integer) reason_code;
                }
                // The reason object may be missing and is then passed to reportAdExposureFailed as
                // null.
                AdExposureFailedReason adExposureFailedReason = (AdExposureFailedReason) extraInfo.get("adExposureFailedReason");
                if (adExposureFailedReason != null) {
                    WMLogUtil.i("-------KsFull--AdExposureFailedReason: " + adExposureFailedReason.adUserName + " " + adExposureFailedReason.adTitle);
                }
                fullScreenAd.reportAdExposureFailed(adExposureFailedReasonCode,adExposureFailedReason);
            }


        }

    }
}
