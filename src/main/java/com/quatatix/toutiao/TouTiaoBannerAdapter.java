/*
 * Loads one express banner ad through the TTAdNative instance from TouTiaoAdapterProxy, renders
 * it, and reports load, show, click and close events back to the WMCustomBannerAdapter base.
 * loadAd works out the accepted view size, builds an AdSlot and requests a banner. The load
 * callback keeps the first ad and hands it to setupExpressAd, which wires the listeners and calls
 * render. Load success is signalled only from onRenderSuccess, which is also where bannerView is
 * set, so isReady stays false until rendering finishes.
 */
package com.quatatix.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouTiaoBannerAdapter extends WMCustomBannerAdapter {

    /**
     * Rendered view taken from onRenderSuccess; null until rendering completes and again after
     * destroyAd.
     */
    private View bannerView;
    /**
     * The single ad kept from the load callback; the bidding, extra-info and channel methods
     * return null or do nothing while it is null.
     */
    private TTNativeExpressAd expressAd;
    private List<TTNativeExpressAd> expressAds;

    /**
     * Registers the interaction and dislike listeners before calling render, so every render
     * outcome reaches them. The adapter's bannerView is written from the render callback here
     * rather than in loadAd.
     */
    public static void setupExpressAd(final TouTiaoBannerAdapter adapter, final Activity activity, TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int i) {
                SigmobLog.i(adapter.getClass().getSimpleName() + " onAdClicked:" + i);
                adapter.callBannerAdClick();
            }

            @Override
            public void onAdShow(View view, int i) {
                SigmobLog.i(adapter.getClass().getSimpleName() + " onAdShow:" + i);
                adapter.callBannerAdShow();
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                SigmobLog.i(adapter.getClass().getSimpleName() + " onRenderFail:s:" + s + ":i:" + i);
                adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onRenderFail:" + i + ":" + s));
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                SigmobLog.i(adapter.getClass().getSimpleName() + " onRenderSuccess");
                adapter.bannerView = view;
                // Success is reported only after the view exists, so getBannerView already returns
                // a non-null view when the host learns of the load.
                adapter.callLoadSuccess();
            }
        });
        //dislike设置
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                SigmobLog.i(adapter.getClass().getSimpleName() + " dislike onSelected:" + position + ":" + value + ":" + enforce);
                // Closed is reported before destroyAd nulls the fields, so a dislike choice both
                // ends the banner and makes isReady return false.
                adapter.callBannerAdClosed();
                adapter.destroyAd();
            }

            @Override
            public void onCancel() {
            }
        });
        //调用render开始渲染广告
        expressAd.render();
    }

    @Override
    public void destroyAd() {
        // The guard makes repeated calls harmless; bannerView is cleared only when an ad existed.
        if (expressAd != null) {
            expressAd.destroy();
            bannerView = null;
            expressAd = null;
        }
    }

    @Override
    public Object getChannelObject() {
        return expressAd;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns a new map holding only request_id from the ad's media extra info, or null when
        // there is no ad, no info map or no request_id.
        if (expressAd != null) {
            Map<String, Object> mediaExtraInfo = expressAd.getMediaExtraInfo();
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
        return expressAd != null && bannerView != null;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> info, Map<String, Object> serverExtras) {
        try {
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is null "));
                return;
            }
            // An Activity is required because the context is later cast to one and passed to
            // setupExpressAd for the dislike callback.
            if (!(context instanceof Activity)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is not activity "));
                return;
            }
            // Both sizes start at 0, so a missing or zero width or height falls through to the
            // server adSize.
            float expressViewWidth = 0f;
            float expressViewHeight = 0f;
            try {
                if (null != info) {
                    Object width = info.get("ad_key_width");
                    // The (int) cast expects an Integer; any other type throws, is caught below,
                    // and leaves the sizes as set so far.
                    if (null != width && (int) width != 0) {
                        expressViewWidth = Float.parseFloat(String.valueOf(width));
                    }
                    Object height = info.get("ad_key_height");
                    if (null != height && (int) height != 0) {
                        expressViewHeight = Float.parseFloat(String.valueOf(height));
                    }
                }
                // Runs when either dimension is still 0: adSize is split at the first x and each
                // half is divided by 2, so 640x100 gives 320 by 50. If adSize is absent or has no
                // x, the exception is caught and the sizes keep their earlier values, which the
                // size check below rejects when they are still 0.
                if (expressViewWidth == 0 || expressViewHeight == 0) {
                    String adSize = (String) serverExtras.get("adSize");
                    int split = adSize.indexOf("x");
                    expressViewWidth = Float.parseFloat(adSize.substring(0, split)) / 2;
                    expressViewHeight = Float.parseFloat(adSize.substring(split + 1)) / 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String id = (String) serverExtras.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + id + ":" + expressViewWidth + ":" + expressViewHeight);
            if (TextUtils.isEmpty(id)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "codeId is null"));
                return;
            }
            // Rejects any size that is still 0 or negative after both sources.
            if (expressViewWidth <= 0 || expressViewHeight <= 0) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null or adSize is error"));
                return;
            }
            TTAdNative adNative = TouTiaoAdapterProxy.getTTAdNative();
            // Exactly one ad is requested; the load callback uses only the first element.
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(id)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setAdCount(1);
            int type = getBiddingType();
            // When getBiddingType returns 0, the string from getHbResponseStr is attached with
            // withBid before the slot is built.
            if (type == 0) {
                builder.withBid(getHbResponseStr());
            }
            adNative.loadBannerExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    SigmobLog.i(TouTiaoBannerAdapter.this.getClass().getSimpleName() + " onError:" + i + ":" + s);
                    callLoadFail(new WMAdapterError(i, TouTiaoAdapterProxy.getReason(s), s));
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    expressAds = list;
                    if (list == null || list.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0"));
                        return;
                    }
                    SigmobLog.i(TouTiaoBannerAdapter.this.getClass().getSimpleName() + " onNativeExpressAdLoad:" + list.size());
                    // The first ad is kept and handed to setupExpressAd; success is reported from
                    // its render callback, not here.
                    expressAd = list.get(0);
                    setupExpressAd(TouTiaoBannerAdapter.this, (Activity) context, expressAd);
                }
            });
        } catch (Throwable e) {
            // Any throwable from the setup, such as a null serverExtras or a failed cast, is
            // reported as a load failure instead of propagating.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String sdk, Map<String, Object> info) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isWin + ":" + sdk);
        try {
            // Nothing is reported to the ad when none is loaded.
            if (null != expressAd) {
                Map<String, Object> bidInfo = WMBidUtil.getBidInfoToOut(isWin, info);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + info + ":" + bidInfo);
                Map<String, Object> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, info, bidInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + bidInfoWithChannel);
                // The channel-specific map is preferred when present; the result of
                // castBiddingInfo supplies the keys read below.
                if (bidInfoWithChannel != null) {
                    bidInfo = TouTiaoAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
                } else {
                    bidInfo = TouTiaoAdapterProxy.castBiddingInfo(isWin, bidInfo);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + bidInfo);
                //同步返回竞价结果
                if (isWin) {
                    // A missing key turns into the text null, which parseDouble rejects; that
                    // exception is caught and printed, so no win or loss is sent.
                    expressAd.win(Double.parseDouble(String.valueOf(bidInfo.get("auctionBidToWin"))));
                } else {
                    expressAd.loss(Double.parseDouble(String.valueOf(bidInfo.get("auctionPrice"))),
                            String.valueOf(bidInfo.get("lossReason")),
                            String.valueOf(bidInfo.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
