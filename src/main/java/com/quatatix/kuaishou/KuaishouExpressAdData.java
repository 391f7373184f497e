/*
 * Wraps one Kuaishou feed ad as a WindMill native ad that is always reported as express. The
 * constructor takes the AdInfo and channel id from the adapter and attaches an SDK interaction
 * listener. That listener sends clicks and exposures to both the app's interaction listener and
 * the adapter, and sends dislikes to the dislike callback. render() asks the SDK to build the view
 * asynchronously and reports the outcome through the same interaction listener, so
 * setInteractionListener must come before render() for the app to hear of it. Text and image
 * getters return empty strings or null, while the SDK's material and interaction codes are mapped
 * to framework numbers.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kwad.sdk.api.KsFeedAd;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdContainer;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.natives.WMNativeAdRender;

import java.util.List;

public final class KuaishouExpressAdData extends WMNativeAdData {

    /**
     * Every SDK-backed method reads this field; when it is null they return 0, null or do nothing.
     */
    public KsFeedAd feedAd;
    private String tag = "KuaiShouExpressAdData";
    /**
     * Set only through setInteractionListener, which ignores null, and cleared by destroy; after
     * that, SDK callbacks still reach the adapter but not the app.
     */
    private NativeAdInteractionListener interactionListener;
    private DislikeInteractionCallback dislikeCallback;
    /**
     * Captured once in the constructor and used only by the render callbacks; it stays null when
     * no adapter was given.
     */
    private AdInfo adInfo;

    private int channelId;

    public KuaishouExpressAdData(final KsFeedAd feedAd, final WMCustomNativeAdapter adapter) {
        this.feedAd = feedAd;
        if (adapter != null) {
            // The render callbacks use this cached AdInfo, while the click and show callbacks
            // below ask the adapter for fresh info on each event.
            adInfo = adapter.getAdInFo(KuaishouExpressAdData.this);
            channelId = adapter.getChannelId();
        }
        if (this.feedAd != null) {
            this.feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    WMLogUtil.d(tag + "----------onAdClicked-----------");
                    // The app listener and the adapter are guarded separately, so the adapter
                    // still learns of the click when no app listener is set.
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADClicked(adapter.getAdInFo(KuaishouExpressAdData.this));
                    }
                    if (adapter != null) {
                        adapter.callNativeAdClick(KuaishouExpressAdData.this);
                    }
                }

                @Override
                public void onAdShow() {
                    WMLogUtil.d(tag + "------onAdShow-----------");
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADExposed(adapter.getAdInFo(KuaishouExpressAdData.this));
                    }
                    if (adapter != null) {
                        adapter.callNativeAdShow(KuaishouExpressAdData.this);
                    }
                }

                @Override
                public void onDislikeClicked() {
                    WMLogUtil.d(tag + "--------onDislikeClicked-----------");
                    if (dislikeCallback != null) {
                        // Every dislike is reported with the same fixed position 0, label "ks" and
                        // true flag, whatever the user picked.
                        dislikeCallback.onSelected(0, "ks", true);
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    WMLogUtil.d(tag + "------onDownloadTipsDialogShow-----------");
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    WMLogUtil.d(tag + "-------onDownloadTipsDialogDismiss-----------");
                }
            });
        }
    }

    @Override
    public void render() {
        if (this.feedAd != null) {
            // Nothing is reported until one of these callbacks fires; with a null feedAd, render()
            // reports nothing at all.
            this.feedAd.render(new KsFeedAd.AdRenderListener() {
                @Override
                public void onAdRenderSuccess(View view) {
                    // A success that arrives before any listener is set is dropped, not queued.
                    if (interactionListener != null && feedAd != null) {
                        WMLogUtil.d(tag + "------onAdRenderSuccess----");
                        if (view != null) {
                            // getWidth and getHeight return the current laid-out size, so a view
                            // that has not been laid out yet reports 0 by 0.
                            interactionListener.onADRenderSuccess(adInfo, view, view.getWidth(), view.getHeight());
                        } else {
                            interactionListener.onADRenderSuccess(adInfo, null, 0f, 0f);
                        }
                    }
                }

                @Override
                public void onAdRenderFailed(int code, String msg) {
                    if (interactionListener != null) {
                        // The SDK's code and msg are discarded; every render failure reaches the
                        // app as ERROR_AD_PLAY.
                        interactionListener.onADError(adInfo, WindMillError.ERROR_AD_PLAY);
                    }
                }
            });
        }
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {

    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaView) {

    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer wmNativeAdContainer, WMNativeAdRender wmNativeAdRender) {

    }

    @Override
    public void bindViewForInteraction(Context context, View root, List<View> clickViews, List<View> creativeViews, View logoView) {

    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public List<WMImage> getImageList() {
        return null;
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public int getInteractionType() {
        // SDK type 1 gives 1 and 2 gives 2; any other value, for example 3, or a null ad gives 0.
        if (feedAd != null) {
            int type = feedAd.getInteractionType();
            if (type == 1) {
                return 1;
            } else if (type == 2) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener interactionListener) {
        // A null argument keeps the current listener, so only destroy clears it.
        if (interactionListener != null) {
            this.interactionListener = interactionListener;
        }
    }

    @Override
    public void setMediaListener(NativeADMediaListener mediaListener) {

    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        if (dislikeInteractionCallback != null) {
            this.dislikeCallback = dislikeInteractionCallback;
        }
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getAdPatternType() {
        // material types 1 and 8 share pattern 4
        if (feedAd != null) {
            // Worked example: material type 3 gives 3, type 8 gives 4, and type 5 falls through to
            // 0.
            if (feedAd.getMaterialType() == 2) {
                return 2;
            } else if (feedAd.getMaterialType() == 3) {
                return 3;
            } else if (feedAd.getMaterialType() == 1 || feedAd.getMaterialType() == 8) {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public void destroy() {
        // Only the callbacks are dropped; feedAd stays referenced and its SDK listener stays
        // attached.
        dislikeCallback = null;
        interactionListener = null;
    }

    @Override
    public int getNetworkId() {
        return channelId;
    }

    @Override
    public boolean isExpressAd() {
        return true;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public void setDownloadListener(AppDownloadListener mAppDownloadListener) {

    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public View getExpressAdView() {
        if (feedAd != null) {
            // Uses the shared WindMill context rather than a caller's Activity, and asks the SDK
            // for the feed view on every call.
            return feedAd.getFeedView(WindMillAd.sharedAds().getContext());
        }
        return null;
    }

    @Override
    public Object getOriginNativeAdData() {
        return feedAd;
    }

}
