/*
 * Adapts a UnifiedInterstitialAD to the WMCustomInterstitialAdapter lifecycle. loadAd builds and
 * configures the SDK object from the server parameters in map2, and its listener turns SDK
 * callbacks into load success or failure, click, show, close and play-error reports. The flags
 * adReady, showing and loadFailed are shared by loadAd, the listener, showAd and isReady: a load
 * counts as finished only at onRenderSuccess, and each show uses up that readiness. updateStatus
 * chooses full-screen or normal mode and runs before both loading and showing. When
 * auto_close_callback is on, onCreate and onDestroy track the ad activities so a close can be
 * reported when the last one is destroyed.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GDTInterstitialAdapter extends WMCustomInterstitialAdapter {
    /**
     * Current SDK ad. Each loadAd replaces it and destroyAd sets it to null, so listener callbacks
     * and other methods check it for null before use.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * adReady is set by onRenderSuccess and cleared by loadAd, a show or destroyAd; showing runs
     * from showAd until the first close report; fullScreen is written only by updateStatus.
     */
    private boolean autoCloseCallback, showing, adReady, fullScreen, showDownloadDialog, loadFailed;
    private int destroyCount = 0;
    private String logTag = "GDTInterstitialAdapter";
    /**
     * Weak references to ad activities created during a show; onDestroy reports the close once
     * this list becomes empty.
     */
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();

    /**
     * Installed on the SDK ad only when showDownloadDialog is set. It hands the confirmation to
     * the shared proxy listener, wrapping the SDK callback so that a confirm is also reported to
     * the mediation layer.
     */
    private final DownloadConfirmListener downloadConfirmListener = (activity, i, str, callBack) -> {
        GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER.onDownloadConfirm(activity, i, str, new DownloadConfirmCallBack() {
            private boolean confirmed = false;

            @Override
            public final void onCancel() {
                DownloadConfirmCallBack downloadConfirmCallBack = callBack;
                if (downloadConfirmCallBack != null) {
                    downloadConfirmCallBack.onCancel();
                }
            }

            @Override
            public final void onConfirm() {
                // A click-download is reported on the first confirm only, while every confirm and
                // cancel still reaches the SDK callback when that callback is non-null.
                if (!confirmed) {
                    confirmed = true;
                    callVideoAdClickDownload();
                }
                DownloadConfirmCallBack downloadConfirmCallBack = callBack;
                if (downloadConfirmCallBack != null) {
                    downloadConfirmCallBack.onConfirm();
                }
            }
        });
    };

    @Override
    public void destroyAd() {
        // After closing and destroying the SDK object, adReady is cleared as well, so isReady
        // returns false until a new load renders.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
            adReady = false;

        }
    }

    @Override
    public void gdtNoadNotify(String reason, HashMap<String, Object> objectMap) {
        GdtUtil.noAdReplace(reason, objectMap);
    }

    @Override
    public Object getChannelObject() {
        return interstitialAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns null when there is no ad, an empty map when the extra info lacks request_id, and
        // otherwise a map holding request_id as a String.
        if (interstitialAd != null) {
            HashMap<String, Object> hashMap = new HashMap();
            WMLogUtil.i(this.logTag + "------getMediaExtraOption " + interstitialAd.getExtraInfo());
            if (interstitialAd.getExtraInfo() != null && interstitialAd.getExtraInfo().get("request_id") != null) {
                hashMap.put("request_id", interstitialAd.getExtraInfo().get("request_id").toString());
            }
            return hashMap;
        }
        return null;
    }

    @Override
    public String getS2sResultUrl(boolean z, String str, HashMap<String, String> hashMap) {
        WMLogUtil.i(getClass().getSimpleName() + "------getS2sResultUrl " + hashMap);
        // An empty URL goes to the superclass unchanged; otherwise its macros are filled from the
        // bidding info cast from the win flag and the map.
        if (TextUtils.isEmpty(str)) {
            return super.getS2sResultUrl(z, str, hashMap);
        }
        return GdtUtil.s2sMacroReplace(str, GDTAdapterProxy.castBiddingInfo(z, hashMap));
    }

    @Override
    public boolean isReady() {
        // Both the adapter flag and the SDK's own validity must hold. Any Throwable from the SDK
        // is logged and counts as not ready.
        try {
            if (interstitialAd != null) {
                return adReady && interstitialAd.isValid();
            }
        } catch (Throwable th) {
            SigmobLog.e("GDT isReady error", th);
        }
        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> map, Map<String, Object> map2) {
        try {
            // Reset so that flags left by an earlier load or show cannot affect this load's
            // callbacks.
            adReady = false;
            showing = false;
            showDownloadDialog = false;
            loadFailed = false;
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is null "));
                return;
            } else if (!(context instanceof Activity)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is not activity "));
                return;
            } else {
                String str = (String) map2.get("placementId");
                SigmobLog.i(this.logTag + "---loadAd--pos_id: " + str);
                UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {

                    @Override
                    public final void onADClicked() {
                        SigmobLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADClicked()");
                        GDTInterstitialAdapter.this.callVideoAdClick();
                    }

                    @Override
                    public final void onADClosed() {
                        SigmobLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADClosed()");
                        if (showing) {
                            showing = false;
                            callVideoAdClosed();
                        }
                    }

                    @Override
                    public final void onADExposure() {
                        SigmobLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADExposure()");
                        GDTInterstitialAdapter.this.callVideoAdShow();
                    }

                    @Override
                    public final void onADLeftApplication() {
                        SigmobLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADLeftApplication()");
                    }

                    @Override
                    public final void onADOpened() {
                        SigmobLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADOpened()");
                    }

                    @Override
                    public final void onADReceive() {
                        // Fires before rendering. Load success is reported later, in
                        // onRenderSuccess; only bidding type 1 reports a price here, for example
                        // an eCPM of 150 becomes BidPrice("150").
                        if (interstitialAd == null) {
                            return;
                        }
                        if (getBiddingType() == 1) {
                            int eCPM = interstitialAd.getECPM();
                            SigmobLog.i(logTag + "---onADReceive() eCpm: " + eCPM);
                            callLoadBiddingSuccess(new BidPrice(String.valueOf(eCPM)));
                        }
                    }

                    @Override
                    public final void onNoAD(AdError adError) {
                        SigmobLog.i(logTag + "---onNoAD() " + (getServerExtra() != null ? getServerExtra().get("placementId") : "") + " " + adError.getErrorMsg());
                        SigmobLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onNoAD " + adError.getErrorCode() + ":" + adError.getErrorMsg());
                        WMAdapterError wMAdapterError = new WMAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg());
                        // Once the ad has rendered, a no-ad error is treated as a playback
                        // failure, not a load failure, so the load is never reported twice.
                        if (adReady) {
                            GDTInterstitialAdapter.this.callVideoAdPlayError(wMAdapterError);
                            return;
                        }
                        loadFailed = true;
                        callLoadFail(wMAdapterError);
                    }

                    @Override
                    public final void onRenderFail() {
                        SigmobLog.i(logTag + "---onRenderFail() " + (getServerExtra() != null ? getServerExtra().get("placementId") : ""));
                        // Uses the same split as onNoAD: a play error once the ad has rendered, a
                        // load error before that.
                        if (adReady) {
                            GDTInterstitialAdapter.this.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "onRenderFail"));
                        } else {
                            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onRenderFail"));
                        }
                    }

                    @Override
                    public final void onRenderSuccess() {
                        SigmobLog.i(logTag + "---onRenderSuccess() " + (getServerExtra() != null ? getServerExtra().get("placementId") : ""));
                        // Readiness is set before the success report so that a showAd made from
                        // inside callLoadSuccess is accepted. showDownloadDialog is already final
                        // here, because loadAd sets it before starting the load.
                        adReady = true;
                        if (interstitialAd != null) {
                            if (showDownloadDialog) {
                                interstitialAd.setDownloadConfirmListener(downloadConfirmListener);
                            }
                        }
                        GDTInterstitialAdapter.this.callLoadSuccess(interstitialAd);
                    }

                    @Override
                    public final void onVideoCached() {
                        SigmobLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onVideoCached()");
                    }
                };
                UnifiedInterstitialAD unifiedInterstitialAD;
                // Bidding type 0 passes getHbResponseStr() to the constructor; every other type
                // uses the four-argument constructor.
                if (getBiddingType() == 0) {
                    unifiedInterstitialAD = new UnifiedInterstitialAD((Activity) context, str, listener, null, getHbResponseStr());
                } else {
                    unifiedInterstitialAD = new UnifiedInterstitialAD((Activity) context, str, listener, null);
                }
                this.interstitialAd = unifiedInterstitialAD;
                // Load params are optional; a null result leaves the SDK defaults unchanged.
                LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(getClass(), map2);
                if (loadAdParams != null) {
                    unifiedInterstitialAD.setLoadAdParams(loadAdParams);
                }
                Object obj = map2.get("showDownloadDialog");
                // Only the exact value "1" enables the download dialog; any other value, or a
                // missing key, leaves it off.
                if (obj == null || !obj.equals("1")) {
                    showDownloadDialog = false;
                } else {
                    showDownloadDialog = true;
                }
                Object obj2 = map2.get("autoPlayPolicy");
                Object obj3 = map2.get("autoPlayMuted");
                Object obj4 = map2.get("detailPageMuted");
                VideoOption.Builder builder = new VideoOption.Builder();
                // WIFI maps to policy 0, ALWAYS to 1 and NEVER to 2; any other string leaves the
                // builder default. A value that is not a CharSequence makes the cast throw, and
                // the outer catch turns that into a load failure.
                if (!TextUtils.isEmpty((CharSequence) obj2)) {
                    if (obj2.equals("WIFI")) {
                        builder.setAutoPlayPolicy(0);
                    } else if (obj2.equals("ALWAYS")) {
                        builder.setAutoPlayPolicy(1);
                    } else if (obj2.equals("NEVER")) {
                        builder.setAutoPlayPolicy(2);
                    }
                }
                if (!TextUtils.isEmpty((CharSequence) obj3)) {
                    // Only "1" and "0" change the muting; any other text keeps the builder
                    // default. The same rule applies to detailPageMuted below.
                    if (obj3.equals("1")) {
                        builder.setAutoPlayMuted(true);
                    } else if (obj3.equals("0")) {
                        builder.setAutoPlayMuted(false);
                    }
                }
                if (!TextUtils.isEmpty((CharSequence) obj4)) {
                    if (obj4.equals("1")) {
                        builder.setDetailPageMuted(true);
                    } else if (obj4.equals("0")) {
                        builder.setDetailPageMuted(false);
                    }
                }
                unifiedInterstitialAD.setVideoOption(builder.build());
                // obj4 is reused for the minimum duration, since the muted option has already gone
                // into the VideoOption.
                obj4 = map2.get("minVideoDuration");
                Object obj5 = map2.get("maxVideoDuration");
                // A minimum below 5 is ignored: "3" sets nothing and "10" sets 10. If parsing
                // throws, 5 is used instead.
                if (!TextUtils.isEmpty((CharSequence) obj4)) {
                    try {
                        int parseInt = WMBidUtil.parseInt(obj4);
                        if (parseInt >= 5) {
                            unifiedInterstitialAD.setMinVideoDuration(parseInt);
                        }
                    } catch (Exception unused) {
                        unifiedInterstitialAD.setMinVideoDuration(5);
                    }
                }
                // A maximum above 60 is ignored: "90" sets nothing and "30" sets 30. If parsing
                // throws, 60 is used instead.
                if (!TextUtils.isEmpty((CharSequence) obj5)) {
                    try {
                        int parseInt2 = WMBidUtil.parseInt(obj5);
                        if (parseInt2 <= 60) {
                            unifiedInterstitialAD.setMaxVideoDuration(parseInt2);
                        }
                    } catch (Exception unused2) {
                        unifiedInterstitialAD.setMaxVideoDuration(60);
                    }
                }
                // Sets fullScreen before the load method is chosen. An unknown ad type (-1) fails
                // the load before any request is sent.
                WMAdapterError updateStatus = updateStatus(true);
                if (updateStatus != null) {
                    callLoadFail(updateStatus);
                    return;
                } else if (this.fullScreen) {
                    unifiedInterstitialAD.loadFullScreenAD();
                    return;
                } else {
                    unifiedInterstitialAD.loadAD();
                    return;
                }
            }
        } catch (Throwable th) {
            // Any Throwable raised while building or configuring the ad, including a cast or
            // null-map error, is reported as a load failure.
            SigmobLog.i(getClass().getSimpleName() + " loadAd catch throwable " + th.getMessage());
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd catch throwable " + th.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean z, String str, Map<String, Object> map) {
        // Delegates the win or loss report to the shared helper, passing the current SDK ad, which
        // may be null.
        GdtNotifyBiddingResult.notifyBiddingResult(z, map, interstitialAd, this);
    }

    @Override
    public void onCreate(Activity activity) {
        SigmobLog.e(getClass().getSimpleName() + " GDT onCreate activity:" + activity.getClass().getName());
        String name = activity.getClass().getName();
        // An activity is recorded only during a show with auto-close on and getCloseToOut() false,
        // and only if it is an ADActivity whose class name starts with "com.qq.e.ads".
        if (autoCloseCallback && showing && !getCloseToOut() && (activity instanceof ADActivity) && name.startsWith("com.qq.e.ads")) {
            SigmobLog.e(getClass().getSimpleName() + " onCreate " + activity.getClass().getName() + " id " + activity.hashCode());
            this.activityRefs.add(new WeakReference(activity));
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            String name = activity.getClass().getName();
            // Removes the first reference whose referent equals the destroyed activity. If a show
            // is still active and no recorded activity remains, the close is reported here.
            if (autoCloseCallback && (activity instanceof ADActivity) && name.startsWith("com.qq.e.ads")) {
                SigmobLog.e(getClass().getSimpleName() + " GDT onDestroy activity:" + activity.getClass().getSimpleName() + "-" + this.destroyCount);
                Iterator<WeakReference<Activity>> it = this.activityRefs.iterator();
                while (it.hasNext()) {
                    if (activity.equals(it.next().get())) {
                        SigmobLog.e(getClass().getSimpleName() + " remove " + activity.getClass().getName() + " id " + activity.hashCode());
                        it.remove();
                        break;
                    }
                }
                if (showing && this.activityRefs.isEmpty()) {
                    // Clearing showing first stops a later onADClosed from reporting the close
                    // again. autoCloseCallback stays off until a showAd map turns it back on.
                    showing = false;
                    callVideoAdClosed();
                    autoCloseCallback = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        try {
            // The option is read only when the key is present, so an earlier value carries over. A
            // null value throws here and becomes a play error.
            if (map.containsKey("auto_close_callback")) {
                autoCloseCallback = map.get("auto_close_callback").equals("1");
            }
            // Showing needs a rendered, non-destroyed ad. Otherwise a play error is reported and
            // readiness is cleared.
            if (!adReady || this.interstitialAd == null) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
                adReady = false;
                return;
            }
            WMAdapterError updateStatus = updateStatus(false);
            if (updateStatus != null) {
                callVideoAdPlayError(updateStatus);
                return;
            }
            int biddingType = getBiddingType();
            // For bidding types 0 and 1 the eCpm from the show map is passed to the SDK as the bid
            // price. A parse failure is only printed, and the show goes ahead.
            if (biddingType == 0 || biddingType == 1) {
                try {
                    Object obj = map.get("eCpm");
                    if (obj != null) {
                        interstitialAd.setBidECPM(WMBidUtil.parseInt(obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // showing is set before the SDK call so the close paths can fire. adReady is cleared
            // afterwards, so a second showAd fails until the next load renders.
            showing = true;
            if (this.fullScreen) {
                interstitialAd.showFullScreenAD(activity);
            } else {
                interstitialAd.show(activity);
            }
            adReady = false;
        } catch (Throwable th) {
            // Any Throwable during the show, including one from the SDK call, becomes a play error
            // carrying its message.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), th.getMessage()));
        }
    }

    /**
     * Ad type 1 selects full screen; any other value except -1 selects normal interstitial and
     * returns null. For -1, z picks a load-error code (true) or a play-error code (false).
     */
    public WMAdapterError updateStatus(boolean z) {
        int interstitialAdType = getInterstitialAdType();
        SigmobLog.i(getClass().getSimpleName() + " interstitialAdType: " + interstitialAdType);
        if (interstitialAdType != -1) {
            this.fullScreen = interstitialAdType == 1;
            return null;
        } else if (z) {
            return new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get gdt adType");
        } else {
            return new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "can not get gdt adType");
        }
    }
}
