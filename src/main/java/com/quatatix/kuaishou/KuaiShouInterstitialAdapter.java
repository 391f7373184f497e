/*
 * Connects the mediation framework's interstitial contract to a Kuaishou-backed delegate that
 * loadAd picks by interstitial ad type. The delegate gets this adapter as its listener and reports
 * load, play, click and close events back through the InterstitialAdapterListener callbacks, which
 * forward them to the framework's call* methods. The delegate field is the only state. isReady,
 * showAd, getChannelObject and notifyBiddingResult act on it only after loadAd has created it, and
 * destroyAd clears it.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;

import androidx.base.LogLines;
import androidx.base.AdSdkUtils;

import com.kwad.sdk.api.BaseKSAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class KuaiShouInterstitialAdapter extends WMCustomInterstitialAdapter implements InterstitialAdapter.InterstitialAdapterListener {
    /**
     * Null until loadAd picks a delegate, and null again after destroyAd.
     */
    private InterstitialAdapter delegate;

    @Override
    public void adapterDidLoadBiddingPriceSuccess(String price) {
        // The delegate's bid price string is wrapped in a BidPrice and reported as a bidding load
        // success.
        callLoadBiddingSuccess(new BidPrice(price));
    }

    @Override
    public void destroyAd() {
        if (delegate !=null){
            delegate.destroy();
            // Clearing the reference makes isReady return false and showAd report a play error
            // from now on.
            delegate = null;
        }
    }

    @Override
    public Object getChannelObject() {
        if (delegate != null) {
            // Returns the delegate's own SDK ad object, so callers see the ad that was really
            // loaded.
            return delegate.getAd();
        }
        return super.getChannelObject();
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Only full-screen video and interstitial SDK objects supply media extra info, so any
        // other object yields a null map, including a null ad before loading finishes.
        BaseKSAd baseKSAd = null;
        if (delegate != null && delegate.getAd() instanceof KsFullScreenVideoAd) {
            baseKSAd = (KsFullScreenVideoAd) delegate.getAd();
        } else if (delegate != null && delegate.getAd() instanceof  KsInterstitialAd) {
            baseKSAd = (KsInterstitialAd) delegate.getAd();
        } else {
            return null;
        }
        return KuaiShouAdapterProxy.getRequestId(baseKSAd.getMediaExtraInfo());
    }

    @Override
    public boolean isReady() {
        // A failure inside the delegate is logged and reported as not ready instead of being
        // thrown to the caller.
        try {
            if (delegate != null) {
                return delegate.isReady();
            }
        } catch (Throwable e) {
            SigmobLog.e("ks isReady fail:", e);
        }
        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> customExtra) {

        try {
            // A missing or non-String placementId throws here, and the outer catch reports it as a
            // load failure.
            String slotIdStr = (String) customExtra.get("placementId");

            int adType = getInterstitialAdType();
            // strip a trailing long-literal suffix from the placement id
            if (slotIdStr.endsWith("L") || slotIdStr.endsWith("l")) {
                slotIdStr = slotIdStr.substring(0, slotIdStr.length() - 1);
            }
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + slotIdStr + ":" + adType);
            // adType 1 uses KuaishouInterstitialAdapter, while 0 and 2 use KsInteractionAdapter.
            // Any other value fails right away and creates no delegate.
            if (adType == 1) {
                delegate = new KuaishouInterstitialAdapter(this, this);
            } else if (adType == 0 || adType == 2) {
                delegate = new KsInteractionAdapter(this, this);
            } else {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get ks adType"));
                return;
            }
            // The outcome reaches the framework through the onInterstitialAd* callbacks below, not
            // through a return value.
            delegate.loadAd(slotIdStr);
        } catch (Throwable e) {
            SigmobLog.e("ks loadAd fail:", e);
            // Any throwable raised while choosing or starting the delegate becomes an
            // ERROR_AD_ADAPTER_LOAD failure.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), AdSdkUtils.t(e, new StringBuilder("catch TT loadAd error "))));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> extra) {

        LogLines.B(new StringBuilder().append(getClass().getSimpleName()).append(" notifyBiddingResult ").append(isWin).append(":"), price);
        try {
            if (delegate != null) {
                Map<String, Object> biddingInfo;
                // This changes the caller's extra map by adding isKS "0" before the bid info is
                // derived from it.
                extra.put("isKS", "0");
                biddingInfo = WMBidUtil.getBidInfoToOut(isWin, extra);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + extra + ":" + biddingInfo);
                Map<String, Object> tapBiddingInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extra, biddingInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + tapBiddingInfo);

                // Channel-specific bid info wins when it is present, and the generic info is the
                // fallback. Either one is converted by castBiddingInfo before the delegate gets
                // it.
                if (tapBiddingInfo != null) {
                    biddingInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, tapBiddingInfo);
                } else {
                    biddingInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, biddingInfo);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + biddingInfo);
                delegate.notifyBiddingResult(isWin, biddingInfo);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so no framework callback follows a failed bidding
            // notice.
            e.printStackTrace();
        }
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
    public void onInterstitialAdFailToLoad(WMAdapterError error) {
        callLoadFail(error);
    }

    @Override
    public void onInterstitialAdFailToPlaying(WMAdapterError error) {
        callVideoAdPlayError(error);
    }

    @Override
    public void onInterstitialAdLoadSuccess(Object ad) {
        callLoadSuccess(ad);
    }

    @Override
    public void onInterstitialAdPlayEnd() {
        callVideoAdPlayComplete();
    }

    /**
     * Preload success is ignored on purpose; only onInterstitialAdLoadSuccess reports a load.
     */
    @Override
    public void onInterstitialAdPreLoadSuccess() {

    }

    @Override
    public void onInterstitialAdStartPlaying() {
        callVideoAdShow();
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> customExtra) {
        try {
            // Showing needs a delegate that reports ready. In every other case a play error is
            // sent and nothing is shown.
            if (delegate != null && delegate.isReady()) {
                delegate.showAd(activity, customExtra);
                return;
            }
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
        } catch (Throwable e) {
            // Exceptions thrown while showing are reported as play errors with the exception text
            // added.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), AdSdkUtils.t(e, new StringBuilder("catch ks presentVideoAd error "))));
        }
    }
}
