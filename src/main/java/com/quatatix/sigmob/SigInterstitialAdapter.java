/*
 * Mediation interstitial adapter for Sigmob. It hands loading, showing, readiness and bid notices
 * to an InterstitialAdapter delegate, and implements that delegate's Listener to turn each of its
 * events into the matching call method. loadAd creates a new delegate each time. destroyAd
 * destroys and clears it; after that, showAd reports a play error, isReady returns false,
 * getChannelObject returns null and notifyBiddingResult does nothing.
 */
package com.quatatix.sigmob;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

/** Sigmob interstitial: loads and shows through SigInterstitialAdAdapter and reports what it hears. */
public class SigInterstitialAdapter extends WMCustomInterstitialAdapter implements InterstitialAdapter.Listener {
    private InterstitialAdapter delegate;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // Any throwable from building the delegate or starting its load is reported as a load
        // failure carrying its message. This includes a ClassCastException from a non-String
        // placementId.
        try {
            delegate = new SigInterstitialAdAdapter(this, this);
            delegate.loadAd((String) serverExtra.get("placementId"), localExtra, serverExtra);
        } catch (Throwable t) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), t.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> showExtra, Map<String, Object> serverExtra) {
        if (delegate == null) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "ad is not loaded"));
            return;
        }
        delegate.show(showExtra, serverExtra);
    }

    @Override
    public boolean isReady() {
        // False until a load has created the delegate, and again after destroyAd.
        return delegate != null && delegate.isReady();
    }

    @Override
    public Object getChannelObject() {
        return delegate != null ? delegate.getChannelObject() : null;
    }

    @Override
    public void destroyAd() {
        if (delegate != null) {
            delegate.destroy();
            delegate = null;
        }
    }

    @Override
    public void notifyBiddingResult(boolean win, String price, Map<String, Object> extra) {
        if (delegate == null) {
            return;
        }
        try {
            // The mediation's bid info is converted by WMBidUtil and then given the channel. If
            // the channel step returns null, the unchanneled map is used instead.
            // SigAdapterProxy.castBiddingInfo then renames the fields into Sigmob's keys.
            Map<String, Object> out = WMBidUtil.getBidInfoToOut(win, extra);
            Map<String, Object> withChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(), win, extra, out);
            Map<String, Object> info = SigAdapterProxy.castBiddingInfo(win, withChannel != null ? withChannel : out);
            if (win) {
                delegate.sendWinNotification(info);
            } else {
                delegate.sendLossNotification(info);
            }
        } catch (Exception e) {
            // Failures here are only logged, so a bidding notice never throws back into the
            // mediation.
            SigmobLog.e("SigInterstitialAdapter#notifyBiddingResult", e);
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess() {
        callLoadSuccess();
    }

    @Override
    public void onInterstitialAdFailToLoad(WMAdapterError error) {
        callLoadFail(error);
    }

    @Override
    public void adapterDidLoadBiddingPriceSuccess(String price) {
        // Only bidding type 1 forwards the delegate's price as a BidPrice. Under any other type
        // the price is not passed on.
        if (getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(price));
        }
    }

    @Override
    public void onInterstitialAdStartPlaying() {
        callVideoAdShow();
    }

    @Override
    public void onInterstitialAdClick() {
        callVideoAdClick();
    }

    @Override
    public void onInterstitialAdClose() {
        callVideoAdClosed();
    }

    @Override
    public void onInterstitialAdFailToPlaying(WMAdapterError error) {
        callVideoAdPlayError(error);
    }
}
