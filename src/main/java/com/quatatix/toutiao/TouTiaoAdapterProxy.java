package com.quatatix.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the Pangle SDK with the strategy's app id and keeps the loader of ads the Pangle adapters
 * share; turns the mediation's win/loss into Pangle's fields.
 */
public class TouTiaoAdapterProxy extends WMCustomAdapterProxy {
    private static TTAdNative adNative;
    private static Context appContext;

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public String getNetworkSdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void notifyPrivacyStatusChange() {
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtra) {
        String appId = (String) serverExtra.get("appId");
        if (TextUtils.isEmpty(appId)) {
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "appId is null");
            return;
        }
        appContext = context.getApplicationContext();
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                callInitSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), code + ":" + msg);
            }
        });
    }

    /** The shared loader of Pangle ads (made on first use). */
    public static synchronized TTAdNative getTTAdNative() {
        if (adNative == null && appContext != null) {
            adNative = TTAdSdk.getAdManager().createAdNative(appContext);
        }
        return adNative;
    }

    /** The detail reason of a Pangle error message: its leading number, or "" when it has none. */
    public static String getReason(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        int i = 0;
        while (i < message.length() && Character.isDigit(message.charAt(i))) {
            i++;
        }
        return message.substring(0, i);
    }

    /**
     * Pangle's fields of a win (auctionBidToWin: this ad's price) or a loss (auctionPrice: the
     * winner's price, lossReason "1" when it lost on price else "2", winBidder).
     */
    public static Map<String, Object> castBiddingInfo(boolean win, Map<String, ?> info) {
        Map<String, Object> out = new HashMap<>();
        if (info == null) {
            return out;
        }
        if (win) {
            out.put("auctionBidToWin", info.get("bidEcpm"));
        } else {
            Object reason = info.get("lossReason");
            out.put("auctionPrice", info.get("auctionPrice"));
            out.put("lossReason", reason == null || WMBidUtil.REASON_LOW_PRICE.equals(String.valueOf(reason)) ? "1" : "2");
            out.put("winBidder", info.get("winBidder"));
        }
        return out;
    }
}
