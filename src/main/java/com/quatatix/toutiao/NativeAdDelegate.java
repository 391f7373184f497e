/*
 * Base loader for the Pangle native ads of TouTiaoNativeAdAdapter; each subclass fixes it to
 * express or self-rendered feed ads, with image or video creatives. loadAd clears the previous
 * results and requests adCount ads. For feed ads it wraps each ad in a FeedAdWrapper at once. For
 * express ads it renders each ad, keeps only those that render, and waits until every ad has
 * either succeeded or failed. Both paths end in done, which reports failure on an empty list, or
 * success with a copy of the list and the first kept ad's price. The ads list holds the Pangle
 * objects for win and loss; dataList holds the wrapped data the adapter receives.
 */
package com.quatatix.toutiao;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBaseAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads Pangle native ads for TouTiaoNativeAdAdapter, as express (Pangle-drawn, rendered before
 * the load is reported) or self-rendered feed ads, with image or video creatives.
 */
public abstract class NativeAdDelegate {
    /** Hears the loaded ads (and the first one's price) or the failure. */
    public interface NativeAdListener {
        /**
         * ecpm is the price from the first kept ad's media extra info, or null when there is none.
         */
        void onNativeAdLoadSuccess(List<WMNativeAdData> list, Object ecpm);

        void onNativeAdFailToLoad(WMAdapterError error);
    }

    /**
     * Fixed by the subclass: express chooses loadNativeExpressAd over loadFeedAd, and video makes
     * the reported pattern type NATIVE_VIDEO.
     */
    private final boolean express;
    private final boolean video;
    protected final TouTiaoNativeAdAdapter adapter;
    /**
     * Holds the Pangle ads whose data is in dataList, in the same order. It serves win, loss and
     * the price lookup. Both lists are filled in the SDK callbacks and cleared on each loadAd and
     * on destroy.
     */
    private final List<TTBaseAd> ads = new ArrayList<>();
    private final List<WMNativeAdData> dataList = new ArrayList<>();

    protected NativeAdDelegate(TouTiaoNativeAdAdapter adapter, boolean express, boolean video) {
        this.adapter = adapter;
        this.express = express;
        this.video = video;
    }

    public void loadAd(Context context, final NativeAdListener listener, String placementId, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        TTAdNative adNative = TouTiaoAdapterProxy.getTTAdNative();
        if (adNative == null) {
            listener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_NOT_INIT.getErrorCode(), "sdk not initialised"));
            return;
        }
        // adCount is parsed from its string form, so the number 3 and the text 3 both give 3. A
        // missing map or key gives 1. A non-numeric value throws NumberFormatException out of
        // loadAd.
        int count = serverExtra != null && serverExtra.get("adCount") != null ? Integer.parseInt(String.valueOf(serverExtra.get("adCount"))) : 1;
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(placementId).setAdCount(count).setUserID(adapter.getUserId());
        if (adapter.getBiddingType() == 0) {
            builder.withBid(adapter.getHbResponseStr());
        }
        // Cleared just before the request, so a reload starts from empty lists and isReady is
        // false until new ads are kept.
        ads.clear();
        dataList.clear();
        if (express) {
            adNative.loadNativeExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onNativeAdFailToLoad(new WMAdapterError(code, TouTiaoAdapterProxy.getReason(message), message));
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> loaded) {
                    renderAll(loaded, listener);
                }
            });
        } else {
            adNative.loadFeedAd(builder.build(), new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onNativeAdFailToLoad(new WMAdapterError(code, TouTiaoAdapterProxy.getReason(message), message));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> loaded) {
                    for (TTFeedAd ad : loaded) {
                        ads.add(ad);
                        // An anonymous subclass, so video loaders report NATIVE_VIDEO while image
                        // loaders keep FeedAdWrapper's NATIVE_BIG_IMAGE.
                        dataList.add(new FeedAdWrapper(ad, adapter.getChannelId(), adapter) {
                            @Override
                            public int getAdPatternType() {
                                return video ? NATIVE_VIDEO : super.getAdPatternType();
                            }
                        });
                    }
                    // Reported once for the whole batch. An empty batch ends in a load failure.
                    done(listener);
                }
            });
        }
    }

    /** Express ads are drawn first; the load is reported once every one has its view. */
    private void renderAll(final List<TTNativeExpressAd> loaded, final NativeAdListener listener) {
        // An empty result goes straight to done, which reports failure, because with no ads no
        // render callback could count down.
        if (loaded.isEmpty()) {
            done(listener);
            return;
        }
        // A one-element array, so the anonymous listeners can decrement a shared count. For
        // example, with 3 ads where one fails to render, the count goes 3, 2, 1, 0, and done then
        // sees two ads in dataList.
        final int[] left = {loaded.size()};
        for (final TTNativeExpressAd ad : loaded) {
            final ExpressAdData data = new ExpressAdData(ad);
            // Each ad gets its own listener bound to its own ExpressAdData, so show and click
            // events reach the right data object.
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    data.clicked();
                }

                @Override
                public void onAdShow(View view, int type) {
                    data.exposed();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // A failed render only counts down. That ad is neither kept nor reported on
                    // its own.
                    if (--left[0] == 0) {
                        done(listener);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // The view is stored before the data is added, so every data object that done
                    // reports already has its express view.
                    data.view = view;
                    ads.add(ad);
                    dataList.add(data);
                    if (--left[0] == 0) {
                        done(listener);
                    }
                }
            });
            ad.render();
        }
    }

    private void done(NativeAdListener listener) {
        if (dataList.isEmpty()) {
            listener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0"));
            return;
        }
        // The price comes from the first kept ad. For express ads that is the first to finish
        // rendering, not necessarily the first one loaded.
        Map<String, Object> info = getMediaExtraInfo();
        // A copy is passed, so later clears of dataList do not empty the list the adapter holds.
        listener.onNativeAdLoadSuccess(new ArrayList<>(dataList), info != null ? info.get("price") : null);
    }

    public boolean isReady() {
        // True once a load has kept at least one ad, until the next loadAd or destroy.
        return !dataList.isEmpty();
    }

    public List<WMNativeAdData> getNativeAdDataList() {
        return new ArrayList<>(dataList);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return ads.isEmpty() ? null : ads.get(0).getMediaExtraInfo();
    }

    /**
     * Sent to every kept ad, not only the first one whose price was reported.
     */
    public void win(double price) {
        for (TTBaseAd ad : ads) {
            ad.win(price);
        }
    }

    public void loss(double price, String reason, String winBidder) {
        for (TTBaseAd ad : ads) {
            ad.loss(price, reason, winBidder);
        }
    }

    public void destroy() {
        // Each data object destroys its own Pangle ad, so the ads list only needs clearing
        // afterwards.
        for (WMNativeAdData data : dataList) {
            data.destroy();
        }
        dataList.clear();
        ads.clear();
    }

    /** An express ad: Pangle's own view, which reports its show and clicks. */
    private final class ExpressAdData extends WMNativeAdData {
        private TTNativeExpressAd ad;
        /**
         * Set in onRenderSuccess, and returned by getExpressAdView as the view Pangle drew.
         */
        View view;
        private NativeAdInteractionListener listener;

        ExpressAdData(TTNativeExpressAd ad) {
            this.ad = ad;
        }

        /**
         * Called from the express listener: the interaction listener is told first, then the
         * adapter, even when no listener is set.
         */
        void exposed() {
            if (listener != null) {
                listener.onADExposed(adapter.getAdInFo(this));
            }
            adapter.callNativeAdShow(this);
        }

        void clicked() {
            if (listener != null) {
                listener.onADClicked(adapter.getAdInFo(this));
            }
            adapter.callNativeAdClick(this);
        }

        @Override
        public boolean isExpressAd() {
            return true;
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public void setInteractionListener(NativeAdInteractionListener l) {
            listener = l;
        }

        /**
         * Express ads supply no texts or icon to the mediation, since their content is inside
         * Pangle's view, so these getters return null.
         */
        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getDesc() {
            return null;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getCTAText() {
            return null;
        }

        @Override
        public int getNetworkId() {
            return adapter.getChannelId();
        }

        @Override
        public int getAdPatternType() {
            return video ? NATIVE_VIDEO : NATIVE_BIG_IMAGE;
        }

        /**
         * Left empty, because show and click events come through the express listener set in
         * renderAll rather than from registered views.
         */
        @Override
        public void bindViewForInteraction(Context context, View root, List<View> clickViews, List<View> creativeViews, View disLikeView) {
        }

        @Override
        public void destroy() {
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }
    }
}
