/*
 * Connects a splash ad from the WindSplashAD classes to the mediation framework's
 * WMCustomSplashAdapter. loadAd builds a request, creates a WindSplashAD with this object as its
 * listener, and loads it in one of three bidding modes. The SDK then calls the onSplashAd*
 * methods, which log the event and forward it to the matching framework call* method. Every method
 * shares the single splashAd field and checks it for null first. That field is null before loadAd
 * and after destroyAd, so showAd and notifyBiddingResult only do anything after a load.
 */
package com.quatatix.sigmob;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivasg.Splash.WindSplashAD;
import com.quatatix.vivasg.Splash.WindSplashADListener;
import com.quatatix.vivasg.Splash.WindSplashAdRequest;
import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.Map;

public class SigSplashAdAdapter extends WMCustomSplashAdapter implements WindSplashADListener {
    /**
     * The ad created by loadAd; a new load replaces it, and destroyAd sets it back to null.
     */
    private WindSplashAD splashAd;

    @Override
    public void destroyAd() {
        if (splashAd == null) {
            return;
        }
        // Clearing the field after destroy makes isReady return false and showAd report a play
        // error instead of using a destroyed object. A second destroyAd call then returns early.
        splashAd.destroy();
        splashAd = null;
    }

    @Override
    public Object getChannelObject() {
        // Returns null before loadAd and after destroyAd.
        return splashAd;
    }

    @Override
    public Map<String, String> getSaasChannelInfo() {
        if (splashAd == null) {
            return null;
        }
        return splashAd.getSaasOptions();
    }

    @Override
    public boolean isReady() {
        if (splashAd == null) {
            return false;
        }
        return splashAd.isReady();
    }

    @Override
    public void loadAd(Context context, ViewGroup viewGroup, Map<String, Object> map, Map<String, Object> serverExtra) {
        try {
            // A missing placementId gives null, and the request is still built with it. If
            // serverExtra itself is null, this lookup throws and the outer catch reports a load
            // failure.
            String str = (String) serverExtra.get("placementId");
            SigmobLog.i("SigSplashAdAdapter#loadAd: placementId = " + String.valueOf(str));
            // The ext options are built from this adapter and attached to the request before the
            // WindSplashAD is constructed, so the ad is created from a complete request.
            Map<String, Object> createExtOptions = ExtOptionsFactory.createExtOptions("SigSplashAdAdapter#", this);
            WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(str, getUserId(), map);
            windSplashAdRequest.setExtOptions(createExtOptions);
            // Passing this as the listener routes all SDK events for this ad into the onSplashAd*
            // methods below.
            this.splashAd = new WindSplashAD(windSplashAdRequest, this);
            int biddingType = getBiddingType();
            // 0 loads from the header-bidding response; 1 applies the bid floor and currency first
            if (biddingType == 0) {
                this.splashAd.loadAd(getHbResponseStr());
            } else if (biddingType == 1) {
                try {
                    // bidFloor must be an Integer. Any other type throws inside this inner try,
                    // the exception is only printed, and loading continues without a floor.
                    Object obj = serverExtra.get("bidFloor");
                    if (obj != null) {
                        this.splashAd.setBidFloor(((Integer) obj).intValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.splashAd.setCurrency("CNY");
                this.splashAd.loadAd();
            } else {
                // Any bidding type other than 0 or 1 loads with neither a bid response nor a
                // floor.
                this.splashAd.loadAd();
            }
        } catch (Exception e) {
            // Failures while building the request or starting the load reach the framework through
            // the same callLoadFail path as an SDK load error.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> referBidInfo) {
        SigmobLog.i("SigSplashAdAdapter#notifyBiddingResult: isWin = " + isWin + ", price = " + price + ", referBidInfo = " + referBidInfo);
        if (splashAd == null) {
            return;
        }
        try {
            // The bid info is converted in two steps: first to outgoing info, then merged with the
            // channel id. If the channel-specific map is null, the plain outgoing map is used
            // instead.
            Map bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin, referBidInfo);
            int channelId = getChannelId();
            SigmobLog.i("SigSplashAdAdapter#notifyBiddingResult: channelId = " + channelId + ", bidInfoToOut = " + bidInfoToOut);
            Map<String, String> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(channelId, isWin, referBidInfo, bidInfoToOut);
            SigmobLog.i("SigSplashAdAdapter#notifyBiddingResult: bidInfoWithChannel = " + String.valueOf(bidInfoWithChannel));
            Map<String, Object> castBiddingInfo = bidInfoWithChannel == null ? SigAdapterProxy.castBiddingInfo(isWin, bidInfoToOut) : SigAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
            SigmobLog.i("SigSplashAdAdapter#notifyBiddingResult: map = " + String.valueOf(castBiddingInfo));
            // The win or loss is reported to the SDK object. Any exception is only logged, so a
            // bidding result never throws back to the caller.
            if (isWin) {
                this.splashAd.sendWinNotificationWithInfo(castBiddingInfo);
            } else {
                this.splashAd.sendLossNotificationWithInfo(castBiddingInfo);
            }
        } catch (Exception e) {
            SigmobLog.e("SigSplashAdAdapter#notifyBiddingResult: error = " + e.getMessage());
        }
    }

    @Override
    public void onSplashAdClick(String str) {
        SigmobLog.i("SigSplashAdAdapter#onSplashAdClick: placementId = " + String.valueOf(str));
        callSplashAdClick();
    }

    @Override
    public void onSplashAdClose(String str) {
        SigmobLog.i("SigSplashAdAdapter#onSplashAdClose: placementId = " + String.valueOf(str));
        callSplashAdClosed();
    }

    @Override
    public void onSplashAdLoadFail(WindAdError windAdError, String str) {
        SigmobLog.e("SigSplashAdAdapter#onSplashAdLoadFail: placementId = " + str + ", error = " + windAdError.toString());
        // The SDK error's code and message are copied unchanged into the framework's error type.
        callLoadFail(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));
    }

    @Override
    public void onSplashAdLoadSuccess(String str) {
        SigmobLog.i("SigSplashAdAdapter#onSplashAdLoadSuccess: placementId = " + String.valueOf(str));
        // For bidding type 1, the price is reported before callLoadSuccess, so the framework
        // already holds the bid when it learns the ad has loaded.
        if (getBiddingType() == 1) {
            String ecpm = "";
            WindSplashAD windSplashAD = this.splashAd;
            if (windSplashAD != null) {
                ecpm = windSplashAD.getEcpm();
            }
            // If splashAd has been cleared by this point, the BidPrice is built from the initial
            // empty string.
            callLoadBiddingSuccess(new BidPrice(ecpm));
        }
        callLoadSuccess();
    }

    @Override
    public void onSplashAdShow(String str) {
        SigmobLog.i("SigSplashAdAdapter#onSplashAdShow: placementId = " + String.valueOf(str));
        callSplashAdShow();
    }

    @Override
    public void onSplashAdShowError(WindAdError windAdError, String str) {
        SigmobLog.e("SigSplashAdAdapter#onSplashAdShowError: placementId = " + str + ", error = " + windAdError.toString());
        callSplashAdShowError(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));
    }

    @Override
    public void onSplashAdSkip(String str) {
        SigmobLog.i("SigSplashAdAdapter#onSplashAdSkip: placementId = " + String.valueOf(str));
        callSplashAdSkipped();
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> map) {
        try {
            // Calling showAd before loadAd or after destroyAd ends here with a play error rather
            // than an exception.
            if (splashAd == null) {
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "SplashAd is not ready."));
                return;
            }
            if (getBiddingType() == 1) {
                try {
                    // For bidding type 1, the eCpm from the show options is passed to the SDK
                    // before display. A parse failure is only logged, and the ad is shown anyway.
                    Object obj = map.get("eCpm");
                    if (obj != null) {
                        splashAd.setBidEcpm(WMBidUtil.parseInt(obj));
                    }
                } catch (Exception e) {
                    SigmobLog.e("SigSplashAdAdapter#showAd: error = " + e.getMessage());
                }
            }
            splashAd.show(viewGroup);
        } catch (Throwable t) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), t.getMessage()));
        }
    }
}
