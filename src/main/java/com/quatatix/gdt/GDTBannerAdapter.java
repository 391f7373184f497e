/*
 * Loads one GDT banner per loadAd call and reports its lifecycle to the mediation base class.
 * loadAd checks the context and works out the banner size in dp from local or concurrent extras.
 * It then creates a UnifiedBannerView, built either with a header-bidding response or for in-SDK
 * bidding, and starts the load. The listener reports price, load success or failure, exposure,
 * clicks and closing. Every method shares the view field: getBannerView, the bidding notifications
 * and isReady all read it, and destroyAd clears it.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class GDTBannerAdapter extends WMCustomBannerAdapter {
    private UnifiedBannerView unifiedBannerView;

    /**
     * Reset on every load and set only when the concurrent extra "showDownloadDialog" equals the
     * String "1"; a numeric 1 does not match. It is read when the ad arrives, to decide whether to
     * attach the shared download-confirm listener.
     */
    private boolean showDownloadDialog = false;

    /**
     * Converts dp to pixels, rounding to nearest for positive values: 50 dp at density 2.75 gives
     * 137.5 + 0.5 = 138.0, which casts to 138.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void gdtNoadNotify(String adn, HashMap<String, Object> extraInfo) {
        GdtUtil.noAdReplace(adn, extraInfo);
    }

    /**
     * Returns null before any view exists. Otherwise it returns a map holding "request_id" as a
     * string when the view's extra info has one, and an empty map when it does not.
     */
    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (unifiedBannerView != null) {
            Map<String, Object> mReportInfo = new HashMap<>();
            WMLogUtil.i(getClass().getSimpleName() + "------getMediaExtraOption " + unifiedBannerView.getExtraInfo());
            if (unifiedBannerView.getExtraInfo() != null) {
                if (unifiedBannerView.getExtraInfo().get("request_id") != null) {
                    mReportInfo.put("request_id", unifiedBannerView.getExtraInfo().get("request_id").toString());
                }
            }
            return mReportInfo;
        }
        return null;
    }

    /**
     * With a non-empty winner string, its macros are filled from castBiddingInfo and the result is
     * returned; an empty or null winner falls back to the base class.
     */
    @Override
    public String getS2sResultUrl(boolean isWin, String winner, HashMap<String, String> notifyMap) {
        WMLogUtil.i(getClass().getSimpleName() + "------getS2sResultUrl " + notifyMap);
        String result = null;
        if (!TextUtils.isEmpty(winner)) {
            return GdtUtil.s2sMacroReplace(winner, GDTAdapterProxy.castBiddingInfo(isWin, notifyMap));
        } else {
            result = super.getS2sResultUrl(isWin, winner, notifyMap);
        }
        return result;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winner, Map<String, Object> extraInfo) {
        SigmobLog.i(getClass().getSimpleName() + "----notifyBiddingResult:" + isWin + ":" + winner);
        try {
            // With no view, or one the SDK no longer reports valid, the result goes through the
            // shared helper with a null ad object instead of through the view.
            if (unifiedBannerView == null || !isReady()) {
                WMLogUtil.i("---失败 没有广告或者超时：");
                GdtNotifyBiddingResult.notifyNativeBiddingResult(isWin, extraInfo, null, this);
                return;
            }
            // The map built by GdtNotifyBiddingResult is handed to the view's win or loss
            // notification; any exception is printed and dropped.
            Map<String, Object> notifyMap = GdtNotifyBiddingResult.notifyMap(isWin, extraInfo, this);
            SigmobLog.i(getClass().getSimpleName() + "----notifyBiddingResult-----3:" + notifyMap);
            if (isWin) {
                unifiedBannerView.sendWinNotification(notifyMap);
            } else {
                unifiedBannerView.sendLossNotification(notifyMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getBannerView() {
        return unifiedBannerView;
    }

    @Override
    public Object getChannelObject() {
        return unifiedBannerView;
    }

    @Override
    public void loadAd(final Context mContext, Map<String, Object> localExtra, Map<String, Object> concurrentExtra) {
        try {
            // Cleared before any early return, so a previous load's dialog choice never carries
            // over.
            showDownloadDialog = false;
            String adSize = "";
            int width = 0, height = 0;
            if (mContext == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is null "));
                return;
            }

            // UnifiedBannerView is constructed with an Activity, so other context types fail here
            // rather than at the cast further down.
            if (!(mContext instanceof Activity)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is not activity "));
                return;
            }

            try {
                // Width and height from localExtra are used only when present and non-zero. A
                // non-Integer value throws ClassCastException, which is caught below and leaves
                // whichever dimensions were already set.
                if (null != localExtra) {
                    if (localExtra.get("ad_key_width") != null && (Integer) localExtra.get("ad_key_width") != 0) {
                        width = (Integer) localExtra.get("ad_key_width");
                    }
                    if (localExtra.get("ad_key_height") != null && (Integer) localExtra.get("ad_key_height") != 0) {
                        height = (Integer) localExtra.get("ad_key_height");
                    }
                }
                // fall back to the "WxH" adSize string when no explicit size was given
                if (width == 0 || height == 0) {
                    // If either dimension is still missing, both are taken from adSize: for
                    // "320x50", the text before the first x gives 320 and the text after it gives
                    // 50. A null adSize, or one without an x, throws and is caught, leaving at
                    // least one dimension at zero so the check below fails.
                    adSize = (String) concurrentExtra.get("adSize");
                    width = WMBidUtil.parseInt(adSize.substring(0, adSize.indexOf("x")));
                    height = WMBidUtil.parseInt(adSize.substring(adSize.indexOf("x") + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sizes are in dp; zero or negative values end the load with a failure before any view
            // is created.
            if (width <= 0 || height <= 0) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with adSize is error"));
                return;
            }
            final String placementId = (String) concurrentExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId + ":" + width + ":" + height);

            Object showDownDialog = concurrentExtra.get("showDownloadDialog");
            if (showDownDialog != null && showDownDialog.equals("1")) {
                showDownloadDialog = true;
            }

            // The listener reads the unifiedBannerView field, which is assigned below before
            // loadAD is called, so the callbacks see the new view.
            UnifiedBannerADListener unifiedBannerADListener = new UnifiedBannerADListener() {
                @Override
                public void onADReceive() {
                    SigmobLog.i(GDTBannerAdapter.this.getClass().getSimpleName() + " onADReceive()");
                    if (unifiedBannerView != null && showDownloadDialog) {
                        unifiedBannerView.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
                    }

                    if (unifiedBannerView != null) {
                        // For bidding type 1, the view's eCPM is reported as the bid price before
                        // load success; other bidding types report success only.
                        if (getBiddingType() == 1) {
                            int ecpm = unifiedBannerView.getECPM();
                            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
                        }
                    }
                    callLoadSuccess(unifiedBannerView);

                }

                @Override
                public void onNoAD(AdError adError) {
                    SigmobLog.i(GDTBannerAdapter.this.getClass().getSimpleName() + " onError " + adError.getErrorCode() + ":" + adError.getErrorMsg());
                    // The failure keeps GDT's error code and full message, plus the detail code
                    // extracted from the message, or an empty string when the message has none.
                    callLoadFail(new WMAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));

                }

                @Override
                public void onADExposure() {
                    SigmobLog.i(GDTBannerAdapter.this.getClass().getSimpleName() + " onADExposure()");
                    callBannerAdShow();
                }

                @Override
                public void onADClicked() {
                    SigmobLog.i(GDTBannerAdapter.this.getClass().getSimpleName() + " onADClicked()");
                    callBannerAdClick();
                }

                @Override
                public void onADLeftApplication() {
                    SigmobLog.i(GDTBannerAdapter.this.getClass().getSimpleName() + " onADLeftApplication()");
                }


                @Override
                public void onADClosed() {
                    SigmobLog.i(GDTBannerAdapter.this.getClass().getSimpleName() + " onADClose()");
                    callBannerAdClosed();
                }
            };
            // Bidding type 0 builds the view from the header-bidding response string; every other
            // type uses the plain constructor.
            if (getBiddingType() == 0) {
                unifiedBannerView = new UnifiedBannerView((Activity) mContext, placementId, unifiedBannerADListener, null, getHbResponseStr());
            } else {
                unifiedBannerView = new UnifiedBannerView((Activity) mContext, placementId, unifiedBannerADListener);
            }
            LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(getClass(), concurrentExtra);
            if (loadAdParams != null) {
                unifiedBannerView.setLoadAdParams(loadAdParams);
            }
            // The layout size is the dp size converted to pixels, and refresh is set to 0 before
            // loadAD is called.
            unifiedBannerView.setLayoutParams(new FrameLayout.LayoutParams(dip2px(mContext, width), dip2px(mContext, height)));
            unifiedBannerView.setRefresh(0);
            unifiedBannerView.loadAD();
        } catch (Throwable throwable) {
            SigmobLog.i(getClass().getSimpleName() + " catch throwable " + throwable);
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }
    }

    /**
     * Destroys the view and clears the field. Afterwards getBannerView returns null, isReady
     * returns false, and bidding notifications take the fallback path.
     */
    @Override
    public void destroyAd() {
        if (null != unifiedBannerView) {
            unifiedBannerView.destroy();
            unifiedBannerView = null;
        }
    }

    /**
     * Ready only while a view exists and the SDK reports it valid; errors thrown by the check are
     * logged and count as not ready.
     */
    @Override
    public boolean isReady() {
        try {
            if (null != unifiedBannerView) {
                return unifiedBannerView.isValid();
            }
        } catch (Throwable throwable) {
            SigmobLog.e("GDT isReady error", throwable);
        }
        return false;
    }

}
