/*
 * Wraps one Kuaishou draw ad as a WindMill native ad that is flagged as both express and native
 * draw. The constructor takes the AdInfo and channel id from the adapter. It then attaches an SDK
 * listener that sends clicks and exposures to the app listener and the adapter, and sends video
 * start, pause, resume, end and error events to the media listener. Unlike the feed wrapper,
 * render() works synchronously: it fetches the draw view at once and always reports success. The
 * interaction and media listeners must be set before render() and before playback begins, because
 * events that arrive earlier are not kept.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kwad.sdk.api.KsDrawAd;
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

public final class KuaishouDrawAdData extends WMNativeAdData {

    public KsDrawAd drawAd;
    private NativeAdInteractionListener interactionListener;
    /**
     * Set only through setMediaListener, which ignores null, and cleared by destroy; playback
     * events that arrive while it is null are only logged.
     */
    private NativeADMediaListener mediaListener;
    private AdInfo adInfo;
    private int channelId;


    public KuaishouDrawAdData(KsDrawAd ksDrawAd, final WMCustomNativeAdapter adapter) {
        this.drawAd = ksDrawAd;
        if (adapter != null) {
            // Captured once and used only by render(); click and show callbacks ask the adapter
            // for fresh info each time.
            adInfo = adapter.getAdInFo(KuaishouDrawAdData.this);
            channelId = adapter.getChannelId();
        }
        if (this.drawAd != null) {
            this.drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    WMLogUtil.d(WMLogUtil.TAG, "----------onAdClicked-----------");
                    // The app listener and the adapter are notified independently, so a missing
                    // app listener does not stop adapter click tracking.
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADClicked(adapter.getAdInFo(KuaishouDrawAdData.this));
                    }
                    if (adapter != null)
                        adapter.callNativeAdClick(KuaishouDrawAdData.this);
                }

                @Override
                public void onAdShow() {
                    WMLogUtil.d(WMLogUtil.TAG, "---------------onAdShow-----------");
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADExposed(adapter.getAdInFo(KuaishouDrawAdData.this));
                    }
                    // Exposure tracking reaches the adapter even after destroy has cleared the app
                    // listener.
                    if (adapter != null)
                        adapter.callNativeAdShow(KuaishouDrawAdData.this);
                }

                @Override
                public void onVideoPlayStart() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayStart");
                    if (null != mediaListener) {
                        mediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayError");
                    if (null != mediaListener) {
                        // This SDK callback carries no error details, so every playback error is
                        // reported as ERROR_AD_PLAY.
                        mediaListener.onVideoError(WindMillError.ERROR_AD_PLAY);
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayResume");
                    if (null != mediaListener) {
                        mediaListener.onVideoResume();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayComplete");
                    if (null != mediaListener) {
                        // The SDK's play-end event is what the media listener sees as
                        // onVideoCompleted.
                        mediaListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayPause");
                    if (null != mediaListener) {
                        mediaListener.onVideoPause();
                    }
                }

            });
        }
    }

    @Override
    public void render() {
        // With no listener set or a null drawAd, the view is not fetched and nothing is reported;
        // call setInteractionListener first.
        if (null != interactionListener && drawAd != null) {
            View drawView = drawAd.getDrawView(WindMillAd.sharedAds().getContext());
            // There is no failure path: a null view is still reported as a success with a 0 by 0
            // size.
            if (drawView != null) {
                // A view that was just obtained and not yet laid out usually measures 0 by 0 here.
                interactionListener.onADRenderSuccess(this.adInfo, drawView, drawView.getWidth(), drawView.getHeight());
            } else {
                interactionListener.onADRenderSuccess(this.adInfo, null, 0f, 0f);
            }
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
    public void setInteractionListener(NativeAdInteractionListener interactionListener) {
        if (interactionListener != null) {
            this.interactionListener = interactionListener;
        }
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {

    }

    @Override
    public void setMediaListener(NativeADMediaListener mediaListener) {
        // A null argument keeps the current media listener rather than clearing it.
        if (null != mediaListener) {
            this.mediaListener = mediaListener;
        }
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getAdPatternType() {
        // material types 1 and 8 share pattern 4
        if (drawAd != null) {
            // Worked example: material type 2 gives 2, type 1 gives 4, and type 7 or a null ad
            // gives 0.
            if (drawAd.getMaterialType() == 2) {
                return 2;
            } else if (drawAd.getMaterialType() == 3) {
                return 3;
            } else if (drawAd.getMaterialType() == 1 || drawAd.getMaterialType() == 8) {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public void destroy() {
        // drawAd itself is kept and its SDK listener stays attached; only the app-side callbacks
        // are dropped.
        interactionListener = null;
        mediaListener = null;
    }

    @Override
    public int getNetworkId() {
        return channelId;
    }

    @Override
    public boolean isExpressAd() {
        // Both this and isNativeDrawAd return true, so the framework treats the ad as an express
        // draw ad.
        return true;
    }

    @Override
    public boolean isNativeDrawAd() {
        return true;
    }

    @Override
    public void setDownloadListener(AppDownloadListener mAppDownloadListener) {

    }

    @Override
    public void setVideoMute(boolean mute) {
        if (drawAd != null) {
            // The flag is inverted for the SDK: mute true turns video sound off, and mute false
            // turns it on.
            drawAd.setVideoSoundEnable(!mute);
        }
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
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public View getExpressAdView() {
        if (drawAd != null) {
            // Fetches the same draw view that render() reports, using the shared WindMill context.
            return drawAd.getDrawView(WindMillAd.sharedAds().getContext());
        }
        return null;
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public int getInteractionType() {
        if (drawAd != null) {
            // SDK type 1 or 2 passes through unchanged, and any other value gives 0.
            int type = drawAd.getInteractionType();
            if (type == 1) {
                return 1;
            } else if (type == 2) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public Object getOriginNativeAdData() {
        return drawAd;
    }

}
