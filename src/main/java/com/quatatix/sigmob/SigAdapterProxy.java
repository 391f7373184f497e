/*
 * Connects the mediation to the Sigmob SDK. initializeADN checks the app id, copies the
 * mediation's personalized-ad setting into the shared WindAds, then calls init and start on it;
 * init's listener reports success or failure to the mediation. notifyPrivacyStatusChange copies
 * that setting again when it changes. castBiddingInfo is a static helper: SigInterstitialAdapter
 * uses it to rename the mediation's bid fields into Sigmob's keys.
 */
package com.quatatix.sigmob;

import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivasg.OnInitializationListener;
import com.quatatix.vivasg.OnStartListener;
import com.quatatix.vivasg.WindAdOptions;
import com.quatatix.vivasg.WindAds;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the Sigmob SDK with the strategy's app id and key, and turns the mediation's win/loss into
 * the fields the Sigmob ads take.
 */
public class SigAdapterProxy extends WMCustomAdapterProxy {

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public String getNetworkSdkVersion() {
        return WindAds.getVersion();
    }

    @Override
    public void notifyPrivacyStatusChange() {
        WindAds.sharedAds().setPersonalizedAdvertisingOn(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtra) {
        String appId = (String) serverExtra.get("appId");
        // Only the app id is checked. A missing appKey reaches WindAdOptions as null.
        if (TextUtils.isEmpty(appId)) {
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "appId is null");
            return;
        }
        WindAds ads = WindAds.sharedAds();
        // The setting is copied before init, so it is already in place when the SDK is
        // initialised.
        ads.setPersonalizedAdvertisingOn(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
        ads.init(context, new WindAdOptions(appId, (String) serverExtra.get("appKey")), new OnInitializationListener() {
            @Override
            public void onInitializationSuccess() {
                callInitSuccess();
            }

            @Override
            public void onInitializationFail(String error) {
                callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), error);
            }
        });
        // start is called right after init without waiting for init's listener. Neither of its
        // outcomes is passed on to the mediation.
        ads.start(new OnStartListener() {
            @Override
            public void onStartSuccess() {
            }

            @Override
            public void onStartFail(String error) {
            }
        });
    }

    /**
     * Sigmob's fields of a win (price: this ad's price, and the runner-up's) or a loss (the
     * winner's price and channel, and the reason).
     */
    public static Map<String, Object> castBiddingInfo(boolean win, Map<String, ?> info) {
        Map<String, Object> out = new HashMap<>();
        if (info == null) {
            return out;
        }
        // For a win with bidEcpm 120 and lossBidEcpm 90 the result is AUCTION_PRICE 120,
        // HIGHEST_LOSS_PRICE 90, CURRENCY CNY. A loss maps auctionPrice, winBidder and lossReason
        // instead. Absent source keys become null values.
        if (win) {
            out.put("AUCTION_PRICE", info.get("bidEcpm"));
            out.put("HIGHEST_LOSS_PRICE", info.get("lossBidEcpm"));
        } else {
            out.put("AUCTION_PRICE", info.get("auctionPrice"));
            out.put("ADN_ID", info.get("winBidder"));
            out.put("LOSS_REASON", info.get("lossReason"));
        }
        // The currency is added for both outcomes, but not when info is null: that case returns an
        // empty map.
        out.put("CURRENCY", "CNY");
        return out;
    }
}
