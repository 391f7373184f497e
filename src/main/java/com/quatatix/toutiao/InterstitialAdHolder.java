/*
 * Drives one Pangle TTFullScreenVideoAd for a WMCustomInterstitialAdapter. load builds an AdSlot,
 * attaching the header-bidding response when the bidding type is 0. On success it stores the ad,
 * reports the price first when the bidding type is 1, then reports load success. show installs an
 * interaction listener that maps the ad's callbacks onto the adapter's video events, then asks the
 * ad to show. win and loss forward auction results to the stored ad. Before a successful load or
 * after destroy, these methods return false or null, do nothing, or report a play error.
 */
package com.quatatix.toutiao;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.Map;

/**
 * A Pangle full-screen (new interstitial) ad for an interstitial adapter: loads it, shows it and
 * reports load, price, show, click, end and close to the adapter.
 */
public class InterstitialAdHolder {
    protected final WMCustomInterstitialAdapter adapter;
    /**
     * Set only by a successful load and cleared by destroy. While it is null there is nothing to
     * show or notify.
     */
    private TTFullScreenVideoAd ad;

    protected InterstitialAdHolder(WMCustomInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    /** Requests the ad for the placement through the given loader. */
    protected void load(TTAdNative adNative, String placementId) {
        // A null loader is reported as an uninitialised SDK, and no request is made.
        if (adNative == null) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_NOT_INIT.getErrorCode(), "sdk not initialised"));
            return;
        }
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(placementId).setUserID(adapter.getUserId());
        // Only bidding type 0 attaches the adapter's HbResponseStr; other types send the slot
        // without a bid string.
        if (adapter.getBiddingType() == 0) {
            builder.withBid(adapter.getHbResponseStr());
        }
        adNative.loadFullScreenVideoAd(builder.build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                adapter.callLoadFail(new WMAdapterError(code, TouTiaoAdapterProxy.getReason(message), message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd loaded) {
                ad = loaded;
                // The price comes from the ad's media extra info under the key price. If that key
                // is absent, String.valueOf turns the null into the text null. The price is
                // reported before load success.
                if (adapter.getBiddingType() == 1) {
                    Object price = loaded.getMediaExtraInfo().get("price");
                    adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(price)));
                }
                adapter.callLoadSuccess();
            }

            // The cached event is ignored; load success is reported as soon as the ad object
            // arrives.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd loaded) {
            }
        });
    }

    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    public Object getAdObject() {
        return ad;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return ad != null ? ad.getMediaExtraInfo() : null;
    }

    public void win(double price) {
        if (ad != null) {
            ad.win(price);
        }
    }

    public void loss(double price, String reason, String winBidder) {
        if (ad != null) {
            ad.loss(price, reason, winBidder);
        }
    }

    public void show(Activity activity, Map<String, Object> extra) {
        if (ad == null) {
            adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "ad is not loaded"));
            return;
        }
        // A new listener is installed on every show call, replacing any earlier one. A click on
        // the video bar counts as the ad's click, and a skip and a completion are reported
        // separately.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                adapter.callVideoAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                adapter.callVideoAdClick();
            }

            @Override
            public void onAdClose() {
                adapter.callVideoAdClosed();
            }

            @Override
            public void onVideoComplete() {
                adapter.callVideoAdPlayComplete();
            }

            @Override
            public void onSkippedVideo() {
                adapter.callVideoAdSkipped();
            }
        });
        // If the ad declines to show, the adapter gets a play error instead of a show event.
        if (!ad.showFullScreenVideoAd(activity)) {
            adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "no activity to show in"));
        }
    }

    public void destroy() {
        // Only the reference is cleared. isReady then returns false, win and loss do nothing, and
        // show reports that the ad is not loaded.
        ad = null;
    }
}
