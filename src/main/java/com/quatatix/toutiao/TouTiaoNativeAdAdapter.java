/*
 * Picks one of four NativeAdDelegate loaders from the native type and the native ad type, then
 * starts that loader's load. Acts as the loader's NativeAdListener, so load results come back here
 * and go on to the framework callbacks. Readiness, the ad data list, media extra info, destroy and
 * bidding win or loss all go through the loader kept in adDelegate. Before a load has created one,
 * these return false, null or nothing.
 */
package com.quatatix.toutiao;

import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouTiaoNativeAdAdapter extends WMCustomNativeAdapter implements NativeAdDelegate.NativeAdListener {
    /**
     * Loader chosen by loadAd; every other method goes through it.
     */
    private NativeAdDelegate adDelegate;

    @Override
    public boolean isReady() {
        // Any Throwable from the delegate is swallowed and read as not ready.
        try {
            if (this.adDelegate != null) {
                return adDelegate.isReady();
            }
            return false;
        } catch (Throwable throwable) {
        }
        return false;
    }


    @Override
    public void loadAd(Context activity, Map<String, Object> info, Map<String, Object> localExtra) {
        try {
            // The placement id comes from localExtra, not info.
            String unitId = (String) localExtra.get("placementId");
            int nativeType = getNativeType();
            int nativeAdType = getNativeAdType();
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + unitId + ":" + nativeType + ":" + nativeAdType);
            NativeAdDelegate wmNativeExpressDelegate;
            WMAdapterError error = null;
            // nativeType 1 selects the Express loaders and 2 the Feed loaders; in each,
            // nativeAdType 0 picks the image loader and 1 the video loader. E.g. nativeType 2 with
            // nativeAdType 1 yields FeedVideoAdLoader, while nativeType 3 or nativeAdType 2 fails
            // the load.
            if (nativeType == 1) {
                if (nativeAdType == 0) {
                    wmNativeExpressDelegate = new ExpressImageAdLoader(this);
                } else if (nativeAdType == 1) {
                    wmNativeExpressDelegate = new ExpressVideoAdLoader(this);
                } else {
                    error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType");
                    wmNativeExpressDelegate = null;
                }
            } else if (nativeType == 2) {
                if (nativeAdType == 0) {
                    wmNativeExpressDelegate = new FeedImageAdLoader(this);
                } else if (nativeAdType == 1) {
                    wmNativeExpressDelegate = new FeedVideoAdLoader(this);
                } else {
                    error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType");
                    wmNativeExpressDelegate = null;
                }
            } else {
                error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeType");
                wmNativeExpressDelegate = null;
            }
            // error is always set on every path that leaves no loader, so the failure carries the
            // matching unsupported-type message.
            if (wmNativeExpressDelegate == null) {
                callLoadFail(error);
                return;
            }
            // Stored before the load starts, so readiness and bidding calls reach this loader,
            // which reports back through this adapter as listener.
            this.adDelegate = wmNativeExpressDelegate;
            adDelegate.loadAd(activity, this, unitId, info, localExtra);
        } catch (Throwable e) {
            // Catches Throwable, so errors from creating or starting the loader also end as a load
            // failure.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // The delegate reference is kept after destroy, so later calls still reach it.
        if (adDelegate != null) {
            adDelegate.destroy();
        }
    }

    @Override
    public void notifyBiddingResult(boolean success, String cid, Map<String, Object> map) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + success + ":" + cid);
        try {
            if (adDelegate == null) {
                return;
            }
            Map<String, Object> bidInfoOut = WMBidUtil.getBidInfoToOut(success, map);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + success + ":" + map + ":" + bidInfoOut);
            // As in the splash adapter, channel-specific info is preferred, with the generic map
            // as the fallback.
            Map<String, Object> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(), success, map, bidInfoOut);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + bidInfoWithChannel);
            Map<String, Object> adapterInfoOut;
            if (bidInfoWithChannel != null) {
                adapterInfoOut = TouTiaoAdapterProxy.castBiddingInfo(success, bidInfoWithChannel);
            } else {
                adapterInfoOut = TouTiaoAdapterProxy.castBiddingInfo(success, bidInfoOut);
            }
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + adapterInfoOut);
            // A missing price key becomes the string "null"; parseDouble then throws, and the
            // catch only logs it.
            if (success) {
                adDelegate.win(Double.parseDouble(String.valueOf(adapterInfoOut.get("auctionBidToWin"))));
            } else {

                adDelegate.loss(
                        Double.parseDouble(String.valueOf(adapterInfoOut.get("auctionPrice"))),
                        String.valueOf(adapterInfoOut.get("lossReason")),
                        String.valueOf(adapterInfoOut.get("winBidder")));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        if (adDelegate != null) {
            return adDelegate.getNativeAdDataList();
        }
        // Null until loadAd has chosen a loader.
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Copies only request_id from the delegate's media extra info into a new map; otherwise
        // returns null.
        if (adDelegate != null) {
            Map<String, Object> mediaExtraInfo = adDelegate.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                Object request_id = mediaExtraInfo.get("request_id");
                if (request_id != null) {
                    Map<String, Object> adParams = new HashMap<>();
                    adParams.put("request_id", request_id);
                    return adParams;
                }
            }
        }
        return null;
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMNativeAdData> list, Object ecpm) {
        SigmobLog.i(getClass().getSimpleName() + " onNativeAdLoadSuccess:" + ecpm);
        // For bidding type 1, the loader's ecpm is reported as the bid before load success, with
        // "0" when it is null; e.g. ecpm 12.5 becomes "12.5".
        if (getBiddingType() == 1) {
            String price = "0";
            if (ecpm != null) {
                price = String.valueOf(ecpm);
            }
            callLoadBiddingSuccess(new BidPrice(price));
        }
        callLoadSuccess(list);
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        // error must be non-null, since toString is called on it for the log.
        SigmobLog.i(getClass().getSimpleName() + " onNativeAdFailToLoad:" + error.toString());
        callLoadFail(error);
    }

}
