/*
 * Loads and shows an interstitial through an InterstitialAdLoader held as an InterstitialAdHolder,
 * and passes readiness, extra info and bidding results through to it. Besides the holder's own
 * events, it can raise a close from activity lifecycle: while an ad is showing and
 * auto_close_callback is on, activities whose class names start with com.bytedance are recorded on
 * creation and removed on destruction, and callVideoAdClosed fires when the list empties. showAd
 * sets adShowing and clears the list before calling show, so the activities that show opens are
 * tracked from a clean state.
 */
package com.quatatix.toutiao;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TouTiaoInterstitialAdapter extends WMCustomInterstitialAdapter {

    private InterstitialAdHolder interstitialAd;
    /**
     * Set from the auto_close_callback server extra in showAd; keeps its last value when that key
     * is absent, starting as false.
     */
    private boolean autoCloseCallback;
    /**
     * Weak references, so tracked activities can still be collected; entries are matched with
     * equals and removed in onDestroy.
     */
    private ArrayList<WeakReference<Activity>> activities = new ArrayList<>();
    private String packagePrefix = "com.bytedance";
    /**
     * True from showAd until the tracked activities are all destroyed, and reset by every new
     * load.
     */
    private boolean adShowing;

    @Override
    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public Object getChannelObject() {
        if (interstitialAd != null) {
            return interstitialAd.getAdObject();
        }
        return super.getChannelObject();
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (interstitialAd != null) {
            Map<String, Object> mediaExtraInfo = interstitialAd.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                Object requestId = mediaExtraInfo.get("request_id");
                if (requestId != null) {
                    HashMap<String, Object> option = new HashMap();
                    option.put("request_id", requestId);
                    return option;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isReady() {
        try {
            // Any throwable from the holder's readiness check counts as not ready.
            return interstitialAd != null && interstitialAd.isReady();
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> info, Map<String, Object> serverExtras) {
        try {
            adShowing = false;
            String id = (String) serverExtras.get("placementId");
            int adType = getInterstitialAdType();
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + id + ":" + adType);
            // Only types 1 and 2 are loaded; anything else fails at once without creating a
            // loader.
            if (adType != 1 && adType != 2) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get tt adType"));
                return;
            }
            InterstitialAdLoader loader = new InterstitialAdLoader(this);
            // The loader is stored before loading starts, so destroyAd, isReady and
            // notifyBiddingResult reach it while the load is in progress.
            interstitialAd = loader;
            loader.load(id, serverExtras);
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + e));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String sdk, Map<String, Object> info) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isWin + ":" + sdk);
        try {
            // Same bid conversion as the banner adapter; a missing price key makes parseDouble
            // throw, which is caught, so no win or loss is sent.
            if (null != interstitialAd) {
                Map<String, Object> bidInfo = WMBidUtil.getBidInfoToOut(isWin, info);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + info + ":" + bidInfo);
                Map<String, Object> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, info, bidInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + bidInfoWithChannel);
                if (bidInfoWithChannel != null) {
                    bidInfo = TouTiaoAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
                } else {
                    bidInfo = TouTiaoAdapterProxy.castBiddingInfo(isWin, bidInfo);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + bidInfo);
                //同步返回竞价结果
                if (isWin) {
                    interstitialAd.win(Double.parseDouble(String.valueOf(bidInfo.get("auctionBidToWin"))));
                } else {
                    interstitialAd.loss(Double.parseDouble(String.valueOf(bidInfo.get("auctionPrice"))),
                            String.valueOf(bidInfo.get("lossReason")),
                            String.valueOf(bidInfo.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Records only while a show is in progress, auto close is on and getCloseToOut is false,
        // and only for activities under the com.bytedance package prefix.
        if (adShowing && autoCloseCallback && !getCloseToOut() && activity.getClass().getName().startsWith(packagePrefix)) {
            SigmobLog.e(getClass().getSimpleName() + " onCreate " + activity.getClass().getName() + " id " + activity.hashCode());
            activities.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            // Does not check adShowing, so stale entries are still removed after a close.
            if (autoCloseCallback && activity.getClass().getName().startsWith(packagePrefix)) {
                Iterator<WeakReference<Activity>> iterator = activities.iterator();
                //移除当前实例
                while (iterator.hasNext()) {
                    WeakReference<Activity> next = iterator.next();
                    if (activity.equals(next.get())) {
                        SigmobLog.e(getClass().getSimpleName() + " remove " + activity.getClass().getName() + " id " + activity.hashCode());
                        iterator.remove();
                        break;
                    }
                }
                // Example: showAd clears the list, activity A is created and recorded, then
                // destroyed. The list is now empty, adShowing drops to false and callVideoAdClosed
                // fires once; later destroys find adShowing false and fire nothing.
                if (adShowing && activities.isEmpty()) {
                    adShowing = false;
                    if (!getCloseToOut()) {
                        callVideoAdClosed();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> serverExtras) {
        try {
            if (serverExtras.containsKey("auto_close_callback")) {
                // The value is compared with equals against the string 1, so only that exact value
                // turns on the lifecycle-based close.
                autoCloseCallback = serverExtras.get("auto_close_callback").equals("1");
            }
            if (interstitialAd != null && interstitialAd.isReady()) {
                // Set before show so that onCreate records the activities the show opens.
                adShowing = true;
                activities.clear();
                interstitialAd.show(activity, serverExtras);
            } else {
                // With no ready ad this is reported as a play error, not a load failure.
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "catch TT presentVideoAd error " + e));
        }
    }

}
