/*
 * Adapts one Kuaishou native ad to the WindMill native-ad interface, serving its text, images, app
 * info and video data and forwarding its events to the WindMill listeners. The constructor reads
 * two options from the extra map and starts an asynchronous logo load. connectAdToView builds and
 * renders a view and remembers the Activity. bindViewForInteraction registers clicks with the
 * Kuaishou ad, creates its video view and stores it for bindMediaView to attach later. Listener
 * fields are shared between the setters and the Kuaishou callbacks, and destroy clears them.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.quatatix.vivacn.common.utils.ImageManager;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdContainer;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.natives.WMNativeAdRender;
import com.quatatix.vivatb.natives.WMNativePrivacyInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class KuaishouNativeAdData extends WMNativeAdData {
    /**
     * The wrapped Kuaishou ad. It is set to null by destroy, so every accessor checks it and falls
     * back to an empty, null, zero or superclass value.
     */
    public KsNativeAd ksAd;

    private DislikeInteractionCallback dislikeCallback;

    private NativeAdInteractionListener interactionListener;

    /**
     * Filled asynchronously by the constructor's bitmap callback, so it stays null until the load
     * succeeds and remains null if it fails.
     */
    private Bitmap logo;

    private NativeADMediaListener mediaListener;

    /**
     * Written by bindViewForInteraction and read by the task that bindMediaView posts, so a video
     * is attached only if interaction binding has already run by the time that task executes.
     */
    private WeakReference<View> videoViewRef;

    /**
     * Set by connectAdToView. bindViewForInteraction prefers it over its own context argument when
     * choosing which registration call to use.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Maps the ad to the download listener installed last, so older listeners can see that they
     * have been replaced. Weak keys let the entry go once the ad object is no longer referenced
     * elsewhere.
     */
    private Map<KsNativeAd, KsAppDownloadListener> downloadListeners = new WeakHashMap<>();
    private boolean showDownloadDialog = false; //默认不展示下载二次确认弹窗
    private int networkId;
    boolean autoPlayMuted = false; //视频播放是否开启声音，默认静音
    /**
     * The extra map is optional. When it is null, both flags keep their false defaults.
     */
    public KuaishouNativeAdData(Context context, final KsNativeAd nativeAd, int networkId, Map<String, Object> extraInfo) {
        this.ksAd = nativeAd;
        this.networkId = networkId;

        if (extraInfo != null) {
            Object showDownloadDialogObj = extraInfo.get("showDownloadDialog");
            // Only a value equal to the String "1" turns the dialog flag on. A missing key or any
            // other value, such as an Integer 1, leaves it false.
            if (showDownloadDialogObj != null && showDownloadDialogObj.equals("1")) {
                showDownloadDialog = true;
            } else {
                showDownloadDialog = false;
            }
            //"0" 时开启视频声音，否则静音
            try {
                Object autoMuteObj = extraInfo.get("autoPlayMuted");
                // The String "0" sets this flag to true, and bindViewForInteraction passes the
                // flag directly to videoSoundEnable, so "0" yields a config with sound enabled.
                if (autoMuteObj != null && autoMuteObj.equals("0")) {
                    autoPlayMuted = true;
                } else {
                    autoPlayMuted = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (context!=null&&nativeAd!=null){
            // Loads logo index 0. The bitmap arrives later through the listener, so getAdLogo can
            // return null right after construction.
            ImageManager.with(context)
                    .getBitmap(nativeAd.getAdSourceLogoUrl(0), new ImageManager.BitmapLoadedListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            logo = bitmap;
                        }

                        @Override
                        public void onBitmapLoadFailed() {
                        }
                    });
        }
    }

    @Override
    public void destroy() {
        // Clearing the map makes every KsAppDownloadListener created earlier stop forwarding,
        // because isCurrentListener no longer finds itself. With ksAd then null, all getters
        // return their fallbacks.
        if (downloadListeners != null) {
            downloadListeners.clear();
        }
        this.ksAd = null;
        this.interactionListener = null;
        this.dislikeCallback = null;
    }

    @Override
    public int getNetworkId() {
        return this.networkId;
    }

    @Override
    public Object getOriginNativeAdData() {
        return this.ksAd;
    }

    @Override
    public void render() {
    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render) {
        // Stored before rendering so a later bindViewForInteraction can use this Activity even if
        // it receives a plain Context.
        activityRef = new WeakReference<>(activity);
        if (render != null) {
            // The layout is chosen by getAdPatternType, so the render sees 2, 3, 4 or 0 according
            // to the material type.
            View adView = render.createView(activity, getAdPatternType());
            render.renderAdView(adView, this);
            if (container != null) {
                // Any previous children are removed so the container holds only this ad's view. If
                // the render is null, nothing is added.
                container.removeAllViews();
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public boolean isExpressAd() {
        return false;
    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public Bitmap getAdLogo() {
        return logo;
    }

    @Override
    public WMNativeAdData.AppInfo getAppInfo() {
        if (this.ksAd != null) {
            return new WMNativePrivacyInfo(ksAd.getAppName(), ksAd.getAppVersion(), ksAd.getAppPackageSize(),
                    ksAd.getAppPackageName(), ksAd.getCorporationName(), ksAd.getAppPrivacyUrl(),
                    ksAd.getPermissionInfo(), ksAd.getPermissionInfoUrl(), ksAd.getIntroductionInfoUrl());
        }
        return null;
    }

    @Override
    public String getCTAText() {
        if (this.ksAd != null) {
            // Uses the ad's own action text when it is non-empty. Otherwise interaction type 1
            // picks the first fixed label and any other type the second, and with no ad a third
            // label is returned.
            return !TextUtils.isEmpty(ksAd.getActionDescription()) ?
                    ksAd.getActionDescription() : (ksAd.getInteractionType() == 1
                    ? "立即下载" : "查看详情");
        } else {
            return "获取详情";
        }
    }

    @Override
    public String getDesc() {
        String desc = "";
        if (this.ksAd != null) {
            desc = this.ksAd.getAdDescription();
        }
        return desc;
    }

    @Override
    public String getIconUrl() {
        String iconUrl = "";
        if (this.ksAd != null) {
            iconUrl = this.ksAd.getAppIconUrl();
        }
        return iconUrl;
    }

    @Override
    public List<WMImage> getImageList() {
        if (this.ksAd != null) {
            List<WMImage> ksImages = new ArrayList<>();
            List<KsImage> imgList = this.ksAd.getImageList();
            if (imgList != null && imgList.size() > 0) {
                for (int i = 0; i < imgList.size(); i++) {
                    final KsImage image = imgList.get(i);
                    if (image != null) {
                        ksImages.add(new WMImage() {
                            @Override
                            public int getHeight() {
                                return image.getHeight();
                            }

                            @Override
                            public String getImageUrl() {
                                return image.getImageUrl();
                            }

                            @Override
                            public int getWidth() {
                                return image.getWidth();
                            }

                            @Override
                            public boolean isValid() {
                                return image.isValid();
                            }
                        });
                    }
                }
                // An empty list is returned only when every KsImage is null. When there are no
                // images at all, the method returns null instead.
                return ksImages;
            }
        }
        return null;
    }

    @Override
    public List<String> getImageUrlList() {
        if (this.ksAd != null) {
            List<KsImage> imgList = this.ksAd.getImageList();
            if (imgList != null && imgList.size() > 0) {
                List<String> imgUrlList = new ArrayList<>();
                for (int i = 0; i < imgList.size(); i++) {
                    KsImage image = imgList.get(i);
                    if (!TextUtils.isEmpty(image.getImageUrl())) {
                        imgUrlList.add(image.getImageUrl());
                    }
                }
                return imgUrlList;
            }
        }
        return null;
    }

    @Override
    public int getInteractionType() {
        if (this.ksAd != null) {
            // Collapses the Kuaishou type: 1 stays 1 and any other value becomes 2. After destroy
            // the result is 0.
            return (this.ksAd.getInteractionType() == 1 ? 1 : 2);
        }
        return 0;
    }

    @Override
    public int getAdPatternType() {
        if (this.ksAd != null) {
            // Material 2 maps to 2, 3 to 3, and both 1 and 8 map to 4. Any other material, or a
            // missing ad, gives 0.
            if (this.ksAd.getMaterialType() == 2) {
                return 2;
            } else if (this.ksAd.getMaterialType() == 3) {
                return 3;
            } else if (this.ksAd.getMaterialType() == 1 || this.ksAd.getMaterialType() == 8) {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public String getTitle() {
        String title = "";
        if (this.ksAd != null) {
            // Download-type ads (interaction 1) use the app name as the title, and all others use
            // the product name.
            title = this.ksAd.getInteractionType() == 1 ? this.ksAd.getAppName() : this.ksAd.getProductName();
        }
        return title;
    }

    @Override
    public void setMediaListener(NativeADMediaListener listener) {
        // A null listener is ignored, so a registered listener cannot be cleared through this
        // setter. The same holds for the interaction and dislike setters.
        if (listener != null) {
            this.mediaListener = listener;
        }
    }

    @Override
    public int getVideoWidth() {
        if (this.ksAd != null) {
            return this.ksAd.getVideoWidth();
        }
        // After destroy the superclass supplies the size. The same applies to getVideoHeight.
        return super.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        if (this.ksAd != null) {
            return this.ksAd.getVideoHeight();
        }
        return super.getVideoHeight();
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViewList, int defaultImageId) {
        if (this.ksAd != null) {
            if (!imageViewList.isEmpty()) {
                // Material 2 loads only the first image into the first view. Material 3 fills
                // views pairwise, and other materials bind nothing.
                if (ksAd.getMaterialType() == 2) {
                    if (ksAd.getImageList() != null) {
                        KsImage coverImage = ksAd.getImageList().get(0);
                        if (coverImage != null && coverImage.isValid()) {
                            ImageManager.with(context)
                                    .load(coverImage.getImageUrl())
                                    .placeholder(defaultImageId)
                                    .error(defaultImageId)
                                    .into(imageViewList.get(0));

                        }
                    }
                } else if (ksAd.getMaterialType() == 3) {
                    if (ksAd.getImageList() != null) {
                        // Binding stops at the shorter list. For example, 3 image views and 2
                        // images bind indexes 0 and 1 and leave the third view untouched.
                        int count = Math.min(imageViewList.size(), ksAd.getImageList().size());
                        for (int i = 0; i < count; i++) {
                            KsImage coverImage = ksAd.getImageList().get(i);
                            if (coverImage != null && coverImage.isValid()) {
                                ImageManager.with(context)
                                        .load(coverImage.getImageUrl())
                                        .placeholder(defaultImageId)
                                        .error(defaultImageId)
                                        .into(imageViewList.get(i));
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public void bindMediaView(Context context, final ViewGroup container) {
        if (this.ksAd != null) {
            // Registered even when the container is null, so media events still reach
            // mediaListener. Each callback checks the listener at call time, so setMediaListener
            // may be called before or after this.
            this.ksAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                @Override
                public void onVideoPlayStart() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayStart");
                    if (mediaListener != null) {
                        mediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayPause");
                    if (mediaListener != null) {
                        mediaListener.onVideoPause();
                    }

                }

                @Override
                public void onVideoPlayComplete() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayComplete");
                    if (mediaListener != null) {
                        mediaListener.onVideoCompleted();
                    }
                }


                @Override
                public void onVideoPlayReady() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayReady");
                    if (mediaListener != null) {
                        mediaListener.onVideoLoad();
                    }

                }

                @Override
                public void onVideoPlayResume() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayResume");
                    if (mediaListener != null) {
                        mediaListener.onVideoResume();
                    }

                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayError:" + i + ":" + i1);
                    if (mediaListener != null) {
                        // A copy of the shared error constant is taken so that setting the message
                        // does not change the constant. The message carries both Kuaishou codes
                        // joined by a dash.
                        WindMillError error = WindMillError.ERROR_AD_PLAY.copy();
                        error.setMessage(i + "-" + i1);
                        mediaListener.onVideoError(error);
                    }

                }
            });
            // Only the view attachment needs a container; listener registration above has already
            // happened.
            if (container == null) return;
            final int videoWidth = this.ksAd.getVideoWidth();
            final int videoHeight = this.ksAd.getVideoHeight();
            // Posted so the task runs after the container has likely been laid out and getWidth
            // returns a measured width rather than 0.
            container.post(new Runnable() {
                @Override
                public void run() {
                    final int containerWidth = container.getWidth();
                    if (videoViewRef != null) {
                        View videoView = videoViewRef.get();
                        if (videoView != null) {
                            //移除之前的parent
                            if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
                                ViewGroup pView = (ViewGroup) videoView.getParent();
                                pView.removeView(videoView);
                            }
                            container.removeAllViews();
                            //判断是不是横版视频
                            boolean horizontal = videoWidth > videoHeight;
                            try {
                                //根据是不是横版添加视频
                                if (horizontal) {
                                    //根据视频比例得到视频高度添加进去
                                    int videoHeightCalculated = containerWidth * videoHeight / videoWidth;
                                    container.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeightCalculated));
                                } else {
                                    container.addView(videoView);
                                }
                            } catch (Exception e) {
                                container.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void bindViewForInteraction(Context context, View container, List<View> clickViews, List<View> creativeViews, View privacyView) {
        if (this.ksAd == null) return;

        // Every view gets the same value, 2 when the download dialog flag is set and 1 otherwise.
        // A view present in both lists is stored only once.
        Map<View, Integer> clickViewTypeMap = new HashMap<>();

        if (clickViews != null && clickViews.size() > 0) {
            for (int i = 0; i < clickViews.size(); i++) {
                clickViewTypeMap.put(clickViews.get(i), showDownloadDialog ? 2 : 1);
            }
        }
        if (creativeViews != null && creativeViews.size() > 0) {
            for (int i = 0; i < creativeViews.size(); i++) {
                clickViewTypeMap.put(creativeViews.get(i), showDownloadDialog ? 2 : 1);
            }
        }

        KsNativeAd.AdInteractionListener ksInteractionListener = new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd nativeAd) {
                if (nativeAd != null) {
                    WMLogUtil.d(WMLogUtil.TAG, "onAdClicked:" + nativeAd.getAppName());
                }
                if (interactionListener != null) {
                    // Both forwarded events pass null rather than a view or ad object to the
                    // WindMill listener.
                    interactionListener.onADClicked(null);
                }
            }

            @Override
            public void onAdShow(KsNativeAd nativeAd) {
                if (nativeAd != null) {
                    WMLogUtil.d(WMLogUtil.TAG, "onAdShow:" + nativeAd.getAppName());
                }
                if (interactionListener != null) {
                    interactionListener.onADExposed(null);
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener dialogInterface) {
                // Returning false leaves download dialog handling to the Kuaishou ad itself.
                return false;
            }
        };
        // The Activity saved by connectAdToView wins. Otherwise the context is used if it is an
        // Activity, and if neither applies the list-based registration below is used.
        Activity activity = null;
        if (activityRef != null && activityRef.get() != null) {
            activity = activityRef.get();
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // The sound flag comes from the constructor option, and playback is allowed to start on
        // mobile data.
        KsAdVideoPlayConfig mKsAdVideoPlayConfig = new KsAdVideoPlayConfig.Builder()
                .videoSoundEnable(autoPlayMuted)
                .dataFlowAutoStart(true) //支持2g/3g/4g播放
                .build();

        // Created on every call, so binding again produces a new video view that replaces the
        // stored reference.
        View videoView = this.ksAd.getVideoView(context, mKsAdVideoPlayConfig);
        if (activity != null) {
            if (videoView != null) {
                // The video view becomes clickable with the same value as the other views.
                clickViewTypeMap.put(videoView, showDownloadDialog ? 2 : 1);
            }
            this.ksAd.registerViewForInteraction(activity, (ViewGroup) container, clickViewTypeMap, ksInteractionListener);
        } else {
            // This path appends the video view to the caller's own click list when one is
            // supplied, and uses a new list when it is null.
            if (clickViews == null) {
                clickViews = new ArrayList<>();
            }
            if (videoView != null) {
                clickViews.add(videoView);
            }
            this.ksAd.registerViewForInteraction((ViewGroup) container, clickViews, ksInteractionListener);
        }
        if (videoView != null) {
            // Stored only when the ad returned a view, so a non-video ad leaves any earlier
            // reference in place.
            videoViewRef = new WeakReference<>(videoView);
        }
        if (privacyView != null) {
            // A click on the privacy view reports a dislike selection through the callback set by
            // setDislikeInteractionCallback, if one exists.
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0,"ks", true);
                    }
                }
            });
        }
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        if (listener != null) {
            this.interactionListener = listener;
        }
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        if (callback != null) {
            this.dislikeCallback = callback;

        }
    }

    @Override
    public void setDownloadListener(final AppDownloadListener appDownloadListener) {
        if (this.ksAd != null) {
            // A listener is installed only for interaction type 1 ads. For other types the call
            // does nothing.
            if (this.ksAd.getInteractionType() == 1) {
                KsAppDownloadListener downloadListener = new KsAppDownloadListener() {
                    private boolean isCurrentListener() {
                        // Reads the ksAd field at call time, so after destroy the lookup uses
                        // null, finds nothing and returns false.
                        return downloadListeners.get(ksAd) == this;
                    }

                    @Override
                    public void onIdle() {
                        if (isCurrentListener() && appDownloadListener != null) {
                            appDownloadListener.onIdle();
                        }
                    }

                    @Override
                    public void onDownloadStarted() {
                        if (isCurrentListener() && appDownloadListener != null) {
                            // A start is reported as 0 out of a total of 100.
                            appDownloadListener.onDownloadActive(100L, 0L, "", "");
                        }
                    }

                    @Override
                    public void onProgressUpdate(final int i) {
                        if (isCurrentListener() && appDownloadListener != null) {
                            // The Kuaishou progress value is passed as the current amount against
                            // a fixed total of 100, so a progress of 40 is reported as 40 of 100.
                            appDownloadListener.onDownloadActive(100L, i, "", "");
                        }
                    }

                    @Override
                    public void onDownloadFinished() {
                        if (isCurrentListener() && appDownloadListener != null) {
                            appDownloadListener.onDownloadFinished(100L, "", "");
                        }
                    }

                    @Override
                    public void onInstalled() {
                        if (isCurrentListener() && appDownloadListener != null) {
                            appDownloadListener.onInstalled("", "");
                        }
                    }

                    @Override
                    public void onDownloadFailed() {
                        if (isCurrentListener() && appDownloadListener != null) {
                            // Fixed numbers are sent on failure, and the name and path fields are
                            // empty strings like the other events.
                            appDownloadListener.onDownloadFailed(100L, 50L, "", "");
                        }
                    }
                };
                this.ksAd.setDownloadListener(downloadListener);
                // put replaces the previous entry for this ad, so only the listener from the
                // latest call keeps forwarding events.
                downloadListeners.put(this.ksAd, downloadListener);
            }
        }
    }

    @Override
    public CustomizeVideo getCustomizeVideo() {
        if (this.ksAd != null) {
            // Only start and completion are reported back to the Kuaishou ad. The preload, pause,
            // resume and error hooks do nothing.
            return new CustomizeVideo() {

                @Override
                public void reportVideoPreload() {

                }

                @Override
                public void reportVideoStart() {
                    ksAd.reportAdVideoPlayStart();
                }

                @Override
                public void reportVideoPause(long l) {

                }

                @Override
                public void reportVideoResume(long l) {

                }

                @Override
                public void reportVideoCompleted() {
                    ksAd.reportAdVideoPlayEnd();
                }

                @Override
                public void reportVideoError(long l, int i, int i1) {

                }

                @Override
                public String getVideoUrl() {
                    return ksAd.getVideoUrl();
                }
            };
        }
        return super.getCustomizeVideo();
    }

    @Override
    public WMImage getVideoCoverImage() {
        // The Kuaishou cover is wrapped so each getter reads the KsImage live. The superclass
        // value is used when there is no ad or no cover.
        if (this.ksAd != null) {
            final KsImage image = this.ksAd.getVideoCoverImage();
            if (image != null) {
                return new WMImage() {
                    @Override
                    public int getHeight() {
                        return image.getHeight();
                    }

                    @Override
                    public String getImageUrl() {
                        return image.getImageUrl();
                    }

                    @Override
                    public int getWidth() {
                        return image.getWidth();
                    }

                    @Override
                    public boolean isValid() {
                        return image.isValid();
                    }
                };
            }
        }
        return super.getVideoCoverImage();
    }
}
