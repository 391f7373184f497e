/*
 * Adapts the Octopus RewardVideoAd to the mediation reward adapter; every method works on the
 * single rewardVideoAd field. loadAd creates the ad with a listener that forwards its load, show,
 * close, reward, completion and click events to the matching base-class callbacks, then sets the
 * browser option and user id and starts the load. isReady and showAd both require the ad to exist
 * and report isValid. notifyBiddingResult returns the auction outcome to the SDK object.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.octopus.ad.RewardItem;
import com.octopus.ad.RewardVideoAd;
import com.octopus.ad.RewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class OctopusRewardVideoAdapter extends WMCustomRewardAdapter {
    private RewardVideoAd rewardVideoAd;
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String logTag = getClass().getSimpleName();

    @Override
    public void destroyAd() {
        // Only the reference is dropped. After this, isReady is false, showAd reports a play
        // error, and notifyBiddingResult returns early.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public Object getChannelObject() {
        return rewardVideoAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // request_id is exposed only while an ad object exists; otherwise the result is null.
        if (rewardVideoAd != null) {
            Map<String, Object> tMap = new HashMap<>();
            tMap.put("request_id", rewardVideoAd.getRequestId());
            return tMap;
        }

        return null;
    }

    @Override
    public boolean isReady() {
        return rewardVideoAd != null && rewardVideoAd.isValid();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            final String placementId = (String) serverExtras.get("placementId");
            SigmobLog.i("---loadAd: localExtra " + localExtras + "  serverExtra: " + serverExtras);
            rewardVideoAd = new RewardVideoAd(context, placementId, new RewardVideoAdListener() {

                @Override
                public void onRewardVideoAdFailedToLoad(int errCode) {
                    callLoadFail(new WMAdapterError(errCode, ""));
                }

                @Override
                public void onRewardVideoCached(boolean b) {
                    // Load success is reported on caching, not on onRewardVideoAdLoaded; the
                    // cached flag is ignored.
                    callLoadSuccess();
                }

                @Override
                public void onRewardVideoAdLoaded() {
                    // onRewardVideoAdLoaded only reports the price, and only in bidding mode
                    // (biddingType 1).
                    if (rewardVideoAd != null && getBiddingType() == 1) {
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(rewardVideoAd.getPrice())));
                    }
                }

                @Override
                public void onRewardVideoAdShown() {
                    callVideoAdShow();
                }

                @Override
                public void onRewardVideoAdClosed() {
                    callVideoAdClosed();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // The reward is always reported as earned, whatever the RewardItem holds.
                    callVideoAdReward(true);
                }

                @Override
                public void onRewardVideoAdComplete() {
                    callVideoAdPlayComplete();
                }

                @Override
                public void onRewardVideoAdClicked() {
                    callVideoAdClick();
                }
            });
            // Only the exact string "1" enables the native browser; a missing key or any other
            // value disables it.
            boolean openAdInBrowser = "1".equals(serverExtras.get("openAdInBrowser"));
            if (openAdInBrowser) {
                rewardVideoAd.openAdInNativeBrowser(true);
            } else {
                rewardVideoAd.openAdInNativeBrowser(false);
            }
            // The user id is set before loadAd so the request carries it.
            rewardVideoAd.setUserId(getUserId());
            rewardVideoAd.loadAd();
        } catch (Exception e) {
            // Setup exceptions, such as a non-String placementId, become ERROR_AD_ADAPTER_LOAD
            // with the exception message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> extras) {
        try {
            // Validity is checked again at show time; a missing or invalid ad produces a play
            // error instead of a show.
            if (rewardVideoAd != null && rewardVideoAd.isValid()) {
                rewardVideoAd.show(activity);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mKsSplashScreenAd is null"));
            }
        } catch (Exception e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String currentPrice, Map<String, Object> extras) {
        SigmobLog.i(logTag + " notifyBiddingResult " + isWin + ":" + currentPrice);
        try {
            // With no ad object there is nothing to notify, so no bid info is computed.
            if (rewardVideoAd == null) return;

            Map<String, Object> innerExtras = WMBidUtil.getBidInfoToOut(isWin, extras);

            SigmobLog.i(logTag + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + extras + ":" + innerExtras);

            // If the channel-specific bid info is null, the generic inner extras are converted
            // instead.
            Map<String, Object> tExtras = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extras, innerExtras);
            SigmobLog.i(logTag + " notifyBiddingResult-----2:" + tExtras);

            Map<String, Object> cExtras;
            if (tExtras != null) {
                cExtras = OctopusAdapterProxy.castBiddingInfo(isWin, tExtras);
            }else {
                cExtras = OctopusAdapterProxy.castBiddingInfo(isWin, innerExtras);
            }

            SigmobLog.i(logTag + " notifyBiddingResult-----3:" + cExtras);
            // A win without bidEcpm sends no notice. A loss always sends the parsed auctionPrice
            // with codes "1002" and "OTHER".
            if (isWin) {
                Object ecpm = cExtras.get("bidEcpm");
                if (ecpm != null) {
                    SigmobLog.i(getClass().getSimpleName() + " ---notifyBiddingResult:" + ecpm);

                    rewardVideoAd.sendWinNotice(WMBidUtil.parseInt(ecpm));
                }
            } else {
                int price = WMBidUtil.parseInt(String.valueOf(cExtras.get("auctionPrice")));
                rewardVideoAd.sendLossNotice(price, "1002", "OTHER");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
