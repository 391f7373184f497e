/*
 * Loads one Kuaishou native ad and renders it into a banner view through BannerViewManager, then
 * reports success to the mediation framework only after rendering gives back a view. loadAd builds
 * a KsScene, and the SDK listener stores the first ad in nativeAd. The render listener then stores
 * bannerView and relays show, click and close events. When getBiddingType() is 0, the stored
 * header-bidding response goes into the scene. When it is 1, the ad's ECPM is reported as the bid
 * after rendering. notifyBiddingResult later passes the win prices or the loss reason back to the
 * stored native ad.
 */
package com.quatatix.kuaishou;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.base.LogLines;
import androidx.base.AdSdkUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.util.List;
import java.util.Map;

public class KuaiShouNBAdapter extends WMCustomBannerAdapter {
    /**
     * Taken from the first loaded ad. Channel object, media extra info and bidding results all
     * read it.
     */
    private KsNativeAd nativeAd;
    /**
     * Set only when rendering succeeds with a non-null view, and isReady needs it as well as
     * nativeAd.
     */
    private View bannerView;
    /**
     * Width and height stay 0 unless localExtra gives non-zero values. Both are passed to
     * BannerViewManager.
     */
    private int width;
    private int height;

    @Override
    public void destroyAd() {
        // Only the references are dropped here; a view still attached to a parent is not detached
        // by this method.
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (bannerView != null) {
            bannerView = null;
        }
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public Object getChannelObject() {
        return nativeAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {

        if (nativeAd != null) {
            return KuaiShouAdapterProxy.getRequestId(nativeAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return nativeAd != null && bannerView != null;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> customExtra) {
        try {
            String slotIdStr = (String) customExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + slotIdStr);
            // The context is needed for the native ad data and the banner view manager, so a null
            // one fails early.
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null"));
                return;
            }
            if (localExtra != null) {
                try {
                    Object widthObj = localExtra.get("ad_key_width");
                    // A non-Integer value throws a ClassCastException, which the inner catch
                    // absorbs, and the size stays as it was. For example, 320 gives
                    // parseInt("320") = 320, and 0 is skipped.
                    if (widthObj != null && (Integer) widthObj != 0) {
                        width = WMBidUtil.parseInt(String.valueOf(widthObj));
                    }
                    Object heightObj = localExtra.get("ad_key_height");
                    if (heightObj != null && (Integer) heightObj != 0) {
                        height = WMBidUtil.parseInt(String.valueOf(heightObj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final KsScene mKsScene;
            // The placement id is parsed as a long for the scene, and adNum(1) asks for a single
            // ad.
            KsScene.Builder builder = new KsScene.Builder(WMBidUtil.parseLong(slotIdStr));
            builder.adNum(1);
            // Only bidding type 0 passes the header-bidding response string into the scene.
            if (getBiddingType() == 0) {
                builder.setBidResponseV2(getHbResponseStr());
            }
            NativeAdExtraData nativeAdExtraData = new NativeAdExtraData();
            // Shake interaction is turned on through the native extra data attached to the scene.
            nativeAdExtraData.setEnableShake(true);
            builder.setNativeAdExtraData(nativeAdExtraData);

            mKsScene = builder.build();
            KsAdSDK.getLoadManager().loadNativeAd(mKsScene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int i, String s) {
                    LogLines.B(new StringBuilder().append(KuaiShouNBAdapter.class.getClass().getSimpleName()).append(" onError ").append(i).append(":"), s);
                    callLoadFail(new WMAdapterError(i, s));
                }

                @Override
                public void onNativeAdLoad(List<KsNativeAd> list) {
                    SigmobLog.i(KuaiShouNBAdapter.class.getClass().getSimpleName() + " onNativeAdLoad()");
                    // An empty or null result fails the load, and the slot id goes into the
                    // message.
                    if (list == null || list.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + slotIdStr));
                        return;
                    }
                    nativeAd = list.get(0);
                    // The native ad is wrapped with the channel id and customExtra so
                    // BannerViewManager can build the view from it.
                    KuaishouNativeAdData nativeAdData = new KuaishouNativeAdData(context, nativeAd, getChannelId(), customExtra);
                    new BannerViewManager(context, width, height, nativeAdData, customExtra, new BannerViewInteractionListener() {
                        @Override
                        public void onAdRenderSuccess(View bannerView) {
                            // A render callback without a view still counts as a load failure, so
                            // bannerView is never set to null here.
                            if (bannerView != null) {
                                KuaiShouNBAdapter.this.bannerView = bannerView;
                                // For bidding type 1 the bid is reported before load success. For
                                // example, an ECPM of 150 becomes BidPrice("150").
                                if (getBiddingType() == 1) {
                                    int ecpm = nativeAd.getECPM();
                                    callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
                                }
                                // The whole loaded list is passed as the success payload, not just
                                // the ad that was stored.
                                callLoadSuccess(list);
                            } else {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null  " + slotIdStr));
                            }

                        }

                        @Override
                        public void onAdRenderError(WMAdapterError error) {
                            callLoadFail(error);
                        }

                        @Override
                        public void onAdShow() {
                            callBannerAdShow();
                        }

                        @Override
                        public void onAdShowError(WMAdapterError error) {
                            callBannerAdShowError(error);
                        }

                        @Override
                        public void onAdClick() {
                            callBannerAdClick();
                        }

                        @Override
                        public void onAdClose() {
                            // The view is detached from its parent before the close is reported,
                            // but the reference is kept.
                            KuaiShouNBAdapter.this.removeBannerView();
                            callBannerAdClosed();
                        }
                    }).render();
                }
            });
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), AdSdkUtils.t(e, new StringBuilder("catch TT loadAd error "))));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> extra) {

        LogLines.B(new StringBuilder().append(getClass().getSimpleName()).append("notifyBiddingResult:").append(isWin).append(":"), price);
        // Does nothing before an ad has loaded.
        if (nativeAd != null) {
            Map<String, Object> biddingInfo;
            // The caller's extra map is changed by adding isKS "0" before the bid info is derived.
            extra.put("isKS", "0");
            biddingInfo = WMBidUtil.getBidInfoToOut(isWin, extra);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + extra + ":" + biddingInfo);
            Map<String, Object> tapBiddingInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extra, biddingInfo);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + tapBiddingInfo);

            // Channel-specific bid info wins when it is present, with the generic info as the
            // fallback, and both go through castBiddingInfo.
            if (tapBiddingInfo != null) {
                biddingInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, tapBiddingInfo);
            } else {
                biddingInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, biddingInfo);
            }
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + biddingInfo);
            if (isWin) {
                Object bidObj = biddingInfo.get("bidEcpm");
                Object lossObj = biddingInfo.get("lossBidEcpm");
                SigmobLog.i(getClass().getSimpleName() + " ---notifyBiddingResult:" + bidObj + ":" + lossObj);
                // On a win, prices reach the ad only when both the winning and the loss ECPM are
                // present.
                if (bidObj != null && lossObj != null) {
                    nativeAd.setBidEcpm(WMBidUtil.parseLong(bidObj), WMBidUtil.parseLong(lossObj));
                }
            } else {
                Object reasonCodeObj = biddingInfo.get("adExposureFailedReasonCode");
                // On a loss the reason code defaults to 2 when none is supplied, and the reason
                // object passed on may be null.
                int reasonCode = 2;
                if (reasonCodeObj != null) {
                    reasonCode = (Integer) reasonCodeObj;
                }
                AdExposureFailedReason adExposureFailedReason = (AdExposureFailedReason) biddingInfo.get("adExposureFailedReason");
                nativeAd.reportAdExposureFailed(reasonCode, adExposureFailedReason);
            }
        }
    }

    /**
     * Removes the banner only when its parent is a ViewGroup, and exceptions are printed and
     * swallowed.
     */
    private void removeBannerView() {
        try {
            if (this.bannerView != null && this.bannerView.getParent() != null) {
                ViewParent viewParent = this.bannerView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ViewGroup parentContainer = (ViewGroup) viewParent;
                    parentContainer.removeView(this.bannerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
