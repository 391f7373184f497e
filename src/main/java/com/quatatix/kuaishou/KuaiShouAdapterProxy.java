/*
 * Starts the Kuaishou SDK and converts bidding results for the Kuaishou adapters. initializeADN
 * reads the strategy's app id and fails at once when it is missing. Otherwise it registers a start
 * callback that relays success or failure to the mediation, then starts the SDK. The static
 * helpers getRequestId and castBiddingInfo are called by the adapters (KuaiShouNativeAdapter uses
 * both) to build the ad's media option and the SDK's win/loss fields.
 */
package com.quatatix.kuaishou;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the Kuaishou SDK with the strategy's app id, and turns the mediation's win/loss into the
 * fields the Kuaishou adapters hand to their ads.
 */
public class KuaiShouAdapterProxy extends WMCustomAdapterProxy {

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    /**
     * Privacy status changes are not passed on to the Kuaishou SDK.
     */
    @Override
    public void notifyPrivacyStatusChange() {
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtra) {
        // The cast expects the server extras to hold the app id as a String.
        String appId = (String) serverExtra.get("appId");
        // TextUtils.isEmpty covers both null and "", and returning here means the SDK is never
        // initialised without an id.
        if (TextUtils.isEmpty(appId)) {
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "appId is null");
            return;
        }
        // The result arrives later through the start callback, so this method returns before the
        // mediation knows whether init worked.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .setStartCallback(new KsInitCallback() {
                    @Override
                    public void onSuccess() {
                        callInitSuccess();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The SDK's code is only logged; the mediation gets the generic
                        // adapter-load error code plus the SDK's message.
                        SigmobLog.i("KuaiShouAdapterProxy init fail " + code + ":" + msg);
                        callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), msg);
                    }
                })
                .build());
        // start is called right after init in the same call, not from the callback.
        KsAdSDK.start();
    }

    /** A map with just the ad's "request_id", or null when it has none. */
    public static Map<String, Object> getRequestId(Map<String, Object> mediaExtraInfo) {
        // A null map and a missing key both give null, which callers such as
        // KuaiShouNativeAdapter.getMediaExtraOption pass on unchanged.
        if (mediaExtraInfo == null || mediaExtraInfo.get("request_id") == null) {
            return null;
        }
        Map<String, Object> m = new HashMap<>();
        // The value is stored as its String form, e.g. a Long 987 becomes "987".
        m.put("request_id", String.valueOf(mediaExtraInfo.get("request_id")));
        return m;
    }

    /**
     * Kuaishou's fields of a win (bidEcpm, lossBidEcpm: this ad's price and the runner-up's) or a
     * loss (adExposureFailedReasonCode 1 when it lost on price, else 2, and the reason: the
     * winner's price and name).
     */
    public static Map<String, Object> castBiddingInfo(boolean win, Map<String, Object> info) {
        Map<String, Object> out = new HashMap<>();
        // A null input gives an empty map rather than null, so callers' lookups return null
        // instead of throwing.
        if (info == null) {
            return out;
        }
        if (win) {
            out.put("bidEcpm", info.get("bidEcpm"));
            // A missing runner-up price becomes 0, e.g. {bidEcpm: 500} gives {bidEcpm: 500,
            // lossBidEcpm: 0}.
            out.put("lossBidEcpm", info.get("lossBidEcpm") != null ? info.get("lossBidEcpm") : 0);
        } else {
            Object reason = info.get("lossReason");
            // An absent lossReason, or one whose string equals WMBidUtil.REASON_LOW_PRICE, gives
            // 1; any other reason gives 2.
            out.put("adExposureFailedReasonCode", reason == null || WMBidUtil.REASON_LOW_PRICE.equals(String.valueOf(reason)) ? 1 : 2);
            AdExposureFailedReason failed = new AdExposureFailedReason();
            Object price = info.get("auctionPrice");
            if (price != null) {
                try {
                    // The price is parsed as a double and truncated, e.g. "123.9" becomes 123; an
                    // unparseable price leaves winEcpm at its default.
                    failed.winEcpm = (int) Double.parseDouble(String.valueOf(price));
                } catch (NumberFormatException ignored) {
                }
            }
            failed.adUserName = info.get("winBidder") == null ? null : String.valueOf(info.get("winBidder"));
            out.put("adExposureFailedReason", failed);
        }
        return out;
    }
}
