/*
 * Adapts an interstitial request from the host mediation framework to an InterstitialAdHolder and
 * reports its outcome back through the framework callbacks. loadAd creates an
 * InterstitialAdLoader, stores it in ad, and every later query, bidding result, show and destroy
 * is delegated to that holder while it is non-null. showAd marks the adapter as showing. While
 * auto close is on, onCreate and onDestroy then track the proxy activities the shown ad opens.
 * When the last tracked one is destroyed, the adapter itself reports the close, unless
 * getCloseToOut says the framework already forwards it.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;

import androidx.base.LogLines;
import androidx.base.AdSdkUtils;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.pangle.activity.GenerateProxyAppCompatActivity;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroInterstitialAdapter extends WMCustomInterstitialAdapter {
    /**
     * Holder of the current ad, replaced on every load and set to null by destroyAd; while it is
     * null the getters return null and isReady returns false.
     */
    private InterstitialAdHolder ad;
    /**
     * True from a successful showAd until the last tracked proxy activity is destroyed or a new
     * load starts; it gates both activity registration and the self-reported close.
     */
    private boolean showing = false;
    /**
     * Weak references, so tracked proxy activities are not kept alive by the adapter; emptied at
     * each show.
     */
    private ArrayList<WeakReference<Activity>> proxyActivities = new ArrayList<>();

    /**
     * Read only when showAd gets an "auto_close_callback" key, so without that key it keeps its
     * last value (false at first).
     */
    private boolean autoCloseCallback;
    /**
     * Passed to every loader this adapter creates.
     */
    private int loadId = 0;

    @Override
    public void destroyAd() {
        if (ad != null) {
            // Release the holder before dropping it, so isReady and getChannelObject fall back to
            // false and null.
            ad.destroy();
            ad = null;
        }
    }

    @Override
    public Object getChannelObject() {
        if (ad != null) {
            return ad.getChannelObject();
        }
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        try {
            if (ad != null) {
                Object channelObject = ad.getChannelObject();
                // Only a TTFullScreenVideoAd channel object carries media extra info here; any
                // other type returns null.
                if (channelObject != null && channelObject instanceof TTFullScreenVideoAd) {
                    Map<String, Object> mediaExtraInfo = ((TTFullScreenVideoAd) channelObject).getMediaExtraInfo();
                    if (mediaExtraInfo != null) {
                        return GroAdapterProxy.getRequestId(mediaExtraInfo);
                    }
                }
            }
        } catch (Exception e) {
            SigmobLog.e(this.getClass().getSimpleName() + " getMediaExtraOption error: " + e);
        }
        return null;
    }

    @Override
    public Map<String, Object> getNetworkOption() {
        if (ad != null) {
            return ad.getNetworkOption();
        }
        return null;
    }

    @Override
    public boolean isReady() {
        try {
            WMLogUtil.i(getClass().getSimpleName() + "--------isReady");
            if (ad != null) {
                // Any throwable from the holder is swallowed and reported as not ready.
                return ad.isReady();
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> requestInfo, final Map<String, Object> extraInfo) {
        try {
            // Reset so a flag left from an earlier show cannot trigger a close report during this
            // load.
            showing = false;
            String placementId = (String) extraInfo.get("placementId");
            int adType = getInterstitialAdType();
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId + ":" + adType);
            // Only types 1 and 2 are loaded; for example a type of 0 fails at once with "can not
            // get tt adType".
            if (adType == 1 || adType == 2) {
                InterstitialAdLoader loader = new InterstitialAdLoader(this, loadId);
                // Stored before load so results that arrive during load find the loader as the
                // current ad.
                ad = loader;
                loader.load(placementId, extraInfo);
            } else {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get tt adType"));
            }
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                    AdSdkUtils.t(e, new StringBuilder("catch TT loadAd error "))));
        }

    }

    @Override
    public void notifyBiddingResult(boolean isWin, String s, Map<String, Object> map) {
        LogLines.B(new StringBuilder().append(getClass().getSimpleName()).append(" notifyBiddingResult:").append(isWin)
                .append(":"), s);
        try {
            if (ad != null) {
                // Prefers the channel-specific bid info and falls back to the generic one;
                // castBiddingInfo turns it into the price map read below.
                Map<String, Object> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin, map);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + map + ":" + bidInfoToOut);
                Map<String, Object> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, map, bidInfoToOut);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + bidInfoWithChannel);
                Map<String, Object> ecpmMap;
                if (bidInfoWithChannel != null) {
                    ecpmMap = GroAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
                } else {
                    ecpmMap = GroAdapterProxy.castBiddingInfo(isWin, bidInfoToOut);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + ecpmMap);
                if (isWin) {
                    // A missing key becomes the string "null", whose parse throws; the catch then
                    // logs it and neither win nor loss is sent.
                    ad.win(Double.parseDouble(String.valueOf(ecpmMap.get("auctionBidToWin"))));
                } else {
                    ad.loss(Double.parseDouble(String.valueOf(ecpmMap.get("auctionPrice"))),
                            String.valueOf(ecpmMap.get("lossReason")), String.valueOf(ecpmMap.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Register only a proxy activity opened while an ad is showing, with auto close on and the
        // framework not forwarding the close itself.
        if (autoCloseCallback && showing && !getCloseToOut() && (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity)) {
            SigmobLog.e(getClass().getSimpleName() + " onCreate " + activity.getClass().getName() + " id " + activity.hashCode());
            proxyActivities.add(new WeakReference(activity));
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            if (autoCloseCallback && (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity)) {
                SigmobLog.e(getClass().getSimpleName() + " onDestroy " + activity.getClass().getName() + " id " + activity.hashCode());
                Iterator<WeakReference<Activity>> iterator = proxyActivities.iterator();
                while (iterator.hasNext()) {
                    WeakReference<Activity> weakReference = iterator.next();
                    // Removes only the first entry referring to this activity.
                    if (activity.equals(weakReference.get())) {
                        SigmobLog.e(getClass().getSimpleName() + " remove " + activity.getClass().getName() + " id " + activity.hashCode());
                        iterator.remove();
                        break;
                    }
                }
                // Report the close once every proxy activity of the shown ad is gone
                if (showing && proxyActivities.isEmpty()) {
                    // Cleared first so later proxy destroys cannot report the close a second time.
                    showing = false;
                    // getCloseToOut is checked again at close time, since it may have changed
                    // since registration.
                    if (!getCloseToOut()) {
                        callVideoAdClosed();
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void showAd(Activity activity, HashMap<String, String> map, Map<String, Object> extraWindInfo) {
        try {
            if (extraWindInfo.containsKey("auto_close_callback")) {
                autoCloseCallback = extraWindInfo.get("auto_close_callback").equals("1");
            }
            if (ad != null && ad.isReady()) {
                // Stale proxies are dropped and showing is set before show, so proxy activities
                // created by show are registered by onCreate.
                proxyActivities.clear();
                showing = true;
                ad.show(activity, extraWindInfo);
            } else {
                // Reports a play error when no ad is loaded or the holder is not ready.
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
        } catch (Throwable e) {
            // Any throwable during show becomes a play error rather than reaching the caller.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),
                    AdSdkUtils.t(e, new StringBuilder("catch TT presentVideoAd error "))));
        }
    }

}
