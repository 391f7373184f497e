package com.quatatix.octopus;

import android.content.Context;
import android.text.TextUtils;

import com.octopus.ad.Octopus;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.util.HashMap;
import java.util.Map;

/** Starts the Octopus SDK with the strategy's app id, and turns the mediation's win/loss into Octopus's fields. */
public class OctopusAdapterProxy extends WMCustomAdapterProxy {

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public String getNetworkSdkVersion() {
        return "1.5.9";
    }

    @Override
    public void notifyPrivacyStatusChange() {
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtra) {
        String appId = (String) serverExtra.get("appId");
        if (TextUtils.isEmpty(appId) || !Octopus.init(context, appId)) {
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "appId is null");
            return;
        }
        callInitSuccess();
    }

    /** Octopus's fields of a win (bidEcpm: this ad's price) or a loss (auctionPrice: the winner's price). */
    public static Map<String, Object> castBiddingInfo(boolean win, Map<String, Object> info) {
        Map<String, Object> out = new HashMap<>();
        if (info == null) {
            return out;
        }
        if (win) {
            out.put("bidEcpm", info.get("bidEcpm"));
        } else {
            out.put("auctionPrice", info.get("auctionPrice"));
        }
        return out;
    }
}
