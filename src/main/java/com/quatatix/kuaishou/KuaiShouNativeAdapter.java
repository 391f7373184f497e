/*
 * Loads one Kuaishou native ad in one of three forms and reports it to the mediation. loadAd
 * clears both lists and builds a one-ad scene from the placement. Each success callback fills the
 * raw SDK ads and their wrappers in step, then hands off to loaded, which reports the price and
 * the ads. The raw ads are kept for bidding notices and the request id, and the wrappers for
 * rendering. destroyAd empties both lists.
 */
package com.quatatix.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.BaseKSAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Kuaishou native ads, as the strategy asks: draw ads (nativeType 2) as KuaishouDrawAdData,
 * self-rendered ones (nativeAdType 0) as KuaishouNativeAdData2, express ones as
 * KuaishouExpressAdData.
 */
public class KuaiShouNativeAdapter extends WMCustomNativeAdapter {
    /**
     * Raw SDK ads, at the same indexes as their wrappers in dataList; index 0 supplies the bidding
     * price and the request id.
     */
    private final List<BaseKSAd> ads = new ArrayList<>();
    /**
     * Wrappers handed to the mediation; a non-empty list is what makes isReady true.
     */
    private final List<WMNativeAdData> dataList = new ArrayList<>();

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, final Map<String, Object> serverExtra) {
        try {
            // Both lists are cleared so a reload never mixes in earlier ads, and a failed reload
            // leaves isReady false.
            ads.clear();
            dataList.clear();
            // The placement id is parsed to a long, and adNum(1) asks the SDK for a single ad.
            KsScene.Builder builder = new KsScene.Builder(WMBidUtil.parseLong(serverExtra.get("placementId"))).adNum(1);
            // Only bidding type 0 attaches the stored hb response string to the scene; other types
            // load without it.
            if (getBiddingType() == 0) {
                builder.setBidResponseV2(getHbResponseStr());
            }
            KsScene scene = builder.build();
            // nativeType is checked first, so nativeType 2 loads a draw ad whatever nativeAdType
            // says.
            if (getNativeType() == 2) {
                KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        callLoadFail(new WMAdapterError(code, msg));
                    }

                    @Override
                    public void onDrawAdLoad(List<KsDrawAd> list) {
                        for (KsDrawAd ad : list) {
                            ads.add(ad);
                            // Each ad goes into both lists together, which keeps their indexes
                            // aligned.
                            dataList.add(new KuaishouDrawAdData(ad, KuaiShouNativeAdapter.this));
                        }
                        loaded();
                    }
                });
            } else if (getNativeAdType() == 0) {
                KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        callLoadFail(new WMAdapterError(code, msg));
                    }

                    @Override
                    public void onNativeAdLoad(List<KsNativeAd> list) {
                        for (KsNativeAd ad : list) {
                            ads.add(ad);
                            // Only the self-rendered wrapper is also given the server extras.
                            dataList.add(new KuaishouNativeAdData2(ad, KuaiShouNativeAdapter.this, serverExtra));
                        }
                        loaded();
                    }
                });
            } else {
                // Any nativeAdType other than 0 falls through to an express feed ad.
                KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        callLoadFail(new WMAdapterError(code, msg));
                    }

                    @Override
                    public void onFeedAdLoad(List<KsFeedAd> list) {
                        for (KsFeedAd ad : list) {
                            ads.add(ad);
                            dataList.add(new KuaishouExpressAdData(ad, KuaiShouNativeAdapter.this));
                        }
                        loaded();
                    }
                });
            }
        } catch (Throwable t) {
            // Any throwable raised while building the scene or starting the load, e.g. from a
            // missing placement, becomes a load failure with this prefix.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch ks loadAd error " + t.getMessage()));
        }
    }

    private void loaded() {
        // An empty result is reported as a load failure, not as a success with no ads.
        if (dataList.isEmpty()) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0"));
            return;
        }
        // For bidding type 1 the first ad's eCPM is reported as the bid before load success, e.g.
        // 350 becomes "350".
        if (getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(String.valueOf(ads.get(0).getECPM())));
        }
        // A copy is passed, so a later clear in loadAd or destroyAd does not empty the list the
        // mediation holds.
        callLoadSuccess(new ArrayList<>(dataList));
    }

    @Override
    public boolean isReady() {
        return !dataList.isEmpty();
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        // This is the live list, which the next loadAd or destroyAd empties.
        return dataList;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // The request id comes from the first ad only.
        return ads.isEmpty() ? null : KuaiShouAdapterProxy.getRequestId(ads.get(0).getMediaExtraInfo());
    }

    @Override
    public void notifyBiddingResult(boolean win, String price, Map<String, Object> extra) {
        try {
            Map<String, Object> out = WMBidUtil.getBidInfoToOut(win, extra);
            // The channel-specific info is used when it is non-null; otherwise the plain info is
            // used.
            Map<String, Object> withChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(), win, extra, out);
            Map<String, Object> info = KuaiShouAdapterProxy.castBiddingInfo(win, withChannel != null ? withChannel : out);
            // Every loaded ad receives the same result.
            for (BaseKSAd ad : ads) {
                if (win) {
                    // A win without bidEcpm sets nothing on the ad.
                    if (info.get("bidEcpm") != null) {
                        ad.setBidEcpm(WMBidUtil.parseLong(info.get("bidEcpm")), WMBidUtil.parseLong(info.get("lossBidEcpm")));
                    }
                } else {
                    // For a loss with non-null input, castBiddingInfo always supplies both the
                    // reason code and the reason object.
                    ad.reportAdExposureFailed((Integer) info.get("adExposureFailedReasonCode"), (AdExposureFailedReason) info.get("adExposureFailedReason"));
                }
            }
        } catch (Exception e) {
            // Failures are only logged, never reported to the mediation.
            SigmobLog.e("KuaiShouNativeAdapter notifyBiddingResult", e);
        }
    }

    @Override
    public void destroyAd() {
        // Each wrapper is destroyed before both lists are cleared.
        for (WMNativeAdData data : dataList) {
            data.destroy();
        }
        dataList.clear();
        ads.clear();
    }
}
