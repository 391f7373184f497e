/*
 * Wraps one KsNativeAd from the Kwad SDK as a WMNativeAdData, so the mediation layer can read its
 * text, images, video and app details and bind it to host views. The constructor reads two
 * serverExtra flags for video sound and the download dialog, starts an asynchronous logo load, and
 * builds the SDK interaction listener that reports shows and clicks to both the host listener and
 * the adapter. Host code binds views with bindViewForInteraction, which creates the SDK video view
 * and keeps it weakly, and then with bindMediaView, which moves that view into the media
 * container. Listeners passed to the setters sit in fields that are read when callbacks fire, and
 * destroy drops the ad so that getters reading it fall back to empty or default values.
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
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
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

public final class KuaishouNativeAdData2 extends WMNativeAdData {
    /**
     * Read at click and show time by adInteractionListener, so it can be set after the views are
     * bound; the setter ignores null.
     */
    private WMNativeAdData.NativeAdInteractionListener interactionListener;
    /**
     * Read by the video callbacks installed in bindMediaView; stays null until setMediaListener
     * gets a non-null value.
     */
    private WMNativeAdData.NativeADMediaListener mediaListener;
    private WMNativeAdData.DislikeInteractionCallback dislikeCallback;
    /**
     * Filled asynchronously by the constructor's logo load, so getAdLogo returns null until that
     * load finishes or if it fails.
     */
    private Bitmap adLogo;
    /**
     * Set by bindViewForInteraction and read by bindMediaView; held weakly so this object does not
     * keep the SDK video view alive.
     */
    private WeakReference<View> videoView;
    /**
     * Set by connectAdToView and preferred over the context argument in bindViewForInteraction.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Maps the current ad to the one download listener that may forward events; a newer
     * setDownloadListener call replaces the entry and silences the older listener.
     */
    private Map<KsNativeAd, KsAppDownloadListener> downloadListeners = new WeakHashMap();
    public KsNativeAd ksNativeAd;
    private int channelId;
    /**
     * Package-private; set once in the constructor and passed to the SDK video config.
     */
    boolean videoSoundEnabled = false;
    private boolean showDownloadDialog = false;
    /**
     * Built once in the constructor and passed to every registerViewForInteraction call; destroy
     * nulls it.
     */
    private KsNativeAd.AdInteractionListener adInteractionListener;

    /**
     * A null adapter leaves channelId at 0 and means clicks and shows are only logged, with no
     * host or adapter callback.
     */
    public KuaishouNativeAdData2(KsNativeAd ksNativeAd, WMCustomNativeAdapter adapter, Map<String, Object> serverExtra) {
        this.ksNativeAd = ksNativeAd;
        if (adapter != null) {
            channelId = adapter.getChannelId();
        }

        try {
            // 获取广告加载额外的业务相关的参数
            // 当值等于 "0" 时，开启声音
            if (serverExtra != null && serverExtra.get("autoPlayMuted") != null && serverExtra.get("autoPlayMuted").equals("0")) {
                videoSoundEnabled = true;
            } else {
                videoSoundEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the String "1" turns the flag on; it later changes the values stored in the
        // interaction-view map.
        if (serverExtra != null && serverExtra.get("showDownloadDialog") != null && serverExtra.get("showDownloadDialog").equals("1")) {
            showDownloadDialog = true;
        } else {
            showDownloadDialog = false;
        }

        // 加载广告来源 logo
        if (ksNativeAd != null) {
            // The load is asynchronous and uses the shared application context; the callback
            // writes adLogo whenever it completes, and a failed load leaves adLogo null.
            ImageManager.with(WindMillAd.sharedAds().getContext()).getBitmap(ksNativeAd.getAdSourceLogoUrl(0), new ImageManager.BitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    adLogo = bitmap;
                }

                @Override
                public void onBitmapLoadFailed() {

                }
            });
        }

        // Captures the constructor's adapter parameter and reads the listener fields only when a
        // callback fires, so a listener set later is still used.
        adInteractionListener = new KsNativeAd.AdInteractionListener() {
            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                // Never intercepts the download dialog; the click listener passed in is not
                // invoked here.
                return false;
            }

            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                if (ksNativeAd != null) {
                    WMLogUtil.d(WMLogUtil.TAG, "onAdClicked:" + ksNativeAd.getAppName());
                }
                // Host listener first, then the adapter; the host callback also needs the adapter,
                // because the ad info comes from adapter.getAdInFo.
                if (interactionListener != null && adapter != null) {
                    interactionListener.onADClicked(adapter.getAdInFo(KuaishouNativeAdData2.this));
                }

                if (adapter != null) {
                    adapter.callNativeAdClick(KuaishouNativeAdData2.this);
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                if (ksNativeAd != null) {
                    WMLogUtil.d(WMLogUtil.TAG, "onAdShow:" + ksNativeAd.getAppName());
                }
                // Same order as clicks: the host exposure callback runs before the adapter is told
                // about the show.
                if (interactionListener != null && adapter != null) {
                    interactionListener.onADExposed(adapter.getAdInFo(KuaishouNativeAdData2.this));
                }
                if (adapter != null) {
                    adapter.callNativeAdShow(KuaishouNativeAdData2.this);
                }

            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        };
    }

    @Override
    public boolean isExpressAd() {
        return false;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public String getTitle() {
        String title = "";
        if (ksNativeAd != null) {
            // Interaction type 1 is the case treated as an app ad across this class, so the title
            // uses the app name for it and the product name for every other type.
            if (ksNativeAd.getInteractionType() == 1) {
                title = ksNativeAd.getAppName();
            } else {
                title = ksNativeAd.getProductName();
            }
        }
        return title;
    }

    @Override
    public String getDesc() {
        String desc = "";
        if (ksNativeAd != null) {
            desc = ksNativeAd.getAdDescription();
        }
        return desc;
    }

    @Override
    public String getIconUrl() {
        String iconUrl = "";
        if (ksNativeAd != null) {
            iconUrl = ksNativeAd.getAppIconUrl();
        }
        return iconUrl;
    }

    @Override
    public WMImage getVideoCoverImage() {
        if (ksNativeAd != null) {
            KsImage ksImage = ksNativeAd.getVideoCoverImage();
            if (ksImage != null) {
                // The values are copied now, so the returned image keeps them even after destroy
                // nulls ksNativeAd, unlike the images from getImageList, which read their KsImage
                // on each call.
                final int height = ksImage.getHeight();
                final int width = ksImage.getWidth();
                final String imageUrl = ksImage.getImageUrl();
                final boolean valid = ksImage.isValid();

                WMImage videoCoverImage = new WMImage() {
                    @Override
                    public int getHeight() {
                        return height;
                    }

                    @Override
                    public int getWidth() {
                        return width;
                    }

                    @Override
                    public String getImageUrl() {
                        return imageUrl;
                    }

                    @Override
                    public boolean isValid() {
                        return valid;
                    }
                };
                return videoCoverImage;
            }
        }
        // Reached when there is no ad or the SDK has no cover image.
        return super.getVideoCoverImage();
    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, WMNativeAdData.DislikeInteractionCallback callback) {
        // A null callback is ignored and the earlier callback stays; the activity argument is not
        // used.
        if (callback != null) {
            this.dislikeCallback = callback;
        }
    }

    @Override
    public void render() {

    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render) {
        // Stored even when render is null, so a later bindViewForInteraction can still prefer this
        // activity over its context argument.
        this.activityRef = new WeakReference<>(activity);
        if (render != null) {
            View view = render.createView(activity, getAdPatternType());
            render.renderAdView(view, this);
            if (container != null) {
                // The container is cleared first so repeated calls leave only the newest rendered
                // view, which fills the width and wraps its height.
                container.removeAllViews();
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public int getInteractionType() {
        // Gives 0 with no ad, 1 for SDK type 1 and 2 for any other SDK value; for example SDK
        // types 2 and 3 both give 2.
        int interactionType = 0;
        if (ksNativeAd != null) {
            if (ksNativeAd.getInteractionType() == 1) {
                interactionType = 1;
            } else {
                interactionType = 2;
            }
        }
        return interactionType;
    }

    @Override
    public int getAdPatternType() {
        // The mapping is 2 to 2, 3 to 3, and 1 or 8 to 4; any other material type, or no ad, gives
        // 0, and connectAdToView passes this value to the renderer.
        int adPatternType = 0;

        if (ksNativeAd != null) {
            if (ksNativeAd.getMaterialType() == 2) {
                adPatternType = 2;
            } else if (ksNativeAd.getMaterialType() == 3) {
                adPatternType = 3;
            } else if (ksNativeAd.getMaterialType() == 1 || ksNativeAd.getMaterialType() == 8) {
                adPatternType = 4;
            }
        }
        return adPatternType;
    }

    @Override
    public int getVideoWidth() {
        if (ksNativeAd != null) {
            return ksNativeAd.getVideoWidth();
        }

        return super.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        if (ksNativeAd != null) {
            return ksNativeAd.getVideoHeight();
        }

        return super.getVideoHeight();
    }

    @Override
    public long getVideoDuration() {
        if (ksNativeAd != null) {
            // The 1000L makes the product a long, so large values do not overflow int; for example
            // 15 gives 15000.
            return ksNativeAd.getVideoDuration() * 1000L;
        }

        return super.getVideoDuration();
    }

    @Override
    public void bindViewForInteraction(Context context, View root, List<View> interactionViews, List<View> creativeViews, View closeView) {
        if (ksNativeAd != null) {
            // Keys are views and values are the integers the SDK receives; a view in both lists
            // keeps the creative value because the creative loop runs second.
            HashMap<View, Integer> viewHashMap = new HashMap<>();
            if (interactionViews != null && interactionViews.size() > 0) {
                for (int i = 0; i < interactionViews.size(); i++) {
                    // With showDownloadDialog on, every view maps to 2; otherwise interaction
                    // views map to 1.
                    viewHashMap.put(interactionViews.get(i), showDownloadDialog ? 2 : 1);
                }
            }

            if (creativeViews != null && creativeViews.size() > 0) {
                for (int i = 0; i < creativeViews.size(); i++) {
                    // Creative views map to 3 unless showDownloadDialog is on.
                    viewHashMap.put(creativeViews.get(i), showDownloadDialog ? 2 : 3);
                }
            }

            // 优先使用 connectAdToView 传入的 Activity，否则使用 context
            Activity activity = null;
            if (activityRef != null && activityRef.get() != null) {
                activity = activityRef.get();
            } else if (context instanceof Activity) {
                activity = (Activity) context;
            }

            // Sound follows the autoPlayMuted flag read in the constructor; dataFlowAutoStart is
            // always enabled.
            KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder().videoSoundEnable(videoSoundEnabled)
                    .dataFlowAutoStart(true).build();

            // A new video view is requested on each bind; the local variable hides the field, so
            // only this.videoView keeps the weak reference that bindMediaView reads.
            View videoView = ksNativeAd.getVideoView(context, config);
            if (videoView != null) {
                this.videoView = new WeakReference<>(videoView);
            }

            // The activity form of registration takes the map with per-view values; without an
            // activity the list form is used, and the per-view values are not passed.
            if (activity != null) {
                if (videoView != null) {
                    viewHashMap.put(videoView, showDownloadDialog ? 2 : 3);
                }

                ksNativeAd.registerViewForInteraction(activity, (ViewGroup) root, viewHashMap, adInteractionListener);
            } else {
                if (videoView != null) {
                    // This adds the video view to the caller's list, so the caller sees it there
                    // afterwards.
                    interactionViews.add(videoView);
                }
                ksNativeAd.registerViewForInteraction((ViewGroup) root, interactionViews, adInteractionListener);
            }


            if (closeView != null) {
                // The close view gets a plain click listener that reports a dislike through
                // dislikeCallback; it is not registered with the SDK.
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dislikeCallback != null) {
                            dislikeCallback.onSelected(0, "ks", true);
                        }

                    }
                });
            }
        }
    }


    @Override
    public void bindMediaView(Context context, ViewGroup container) {
        if (ksNativeAd != null) {
            // The listener is installed on every call, replacing any earlier one, and each
            // callback reads mediaListener when it fires.
            ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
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
                public void onVideoPlayResume() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayResume");
                    if (mediaListener != null) {
                        mediaListener.onVideoResume();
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
                public void onVideoPlayError(int i, int i1) {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayError:" + i + ":" + i1);
                    if (mediaListener != null) {
                        // The shared error constant is copied before its message is set, so the
                        // constant itself is not changed; the message joins both SDK codes, for
                        // example 3 and 7 give "3-7".
                        WindMillError errorNone = WindMillError.ERROR_AD_PLAY.copy();
                        errorNone.setMessage(i + "-" + i1);
                        mediaListener.onVideoError(errorNone);
                    }
                }

                @Override
                public void onVideoPlayReady() {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoPlayReady");
                    if (mediaListener != null) {
                        mediaListener.onVideoLoad();
                    }
                }
            });

            // The video view only exists after bindViewForInteraction has run and while the weak
            // reference still holds it; otherwise this call only installs the play listener.
            if (container != null && videoView != null) {
                View view = videoView.get();
                if (view != null) {
                    // An Android view can have only one parent, so it is detached from its old
                    // parent before being added here.
                    if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    container.removeAllViews();
                    container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViewList, int placeHolder) {
        if (ksNativeAd != null) {
            // Material type 2 fills only the first image view from the first SDK image; type 3
            // fills up to the shorter of the two lists; any other type loads nothing.
            if (!imageViewList.isEmpty()) {
                if (ksNativeAd.getMaterialType() == 2) {
                    if (ksNativeAd.getImageList() != null) {
                        KsImage image = ksNativeAd.getImageList().get(0);
                        // An invalid or null image is skipped, so that view gets neither the image
                        // nor the placeholder.
                        if (image != null && image.isValid()) {
                            ImageManager.with(context).load(image.getImageUrl()).placeholder(placeHolder).error(placeHolder).into(imageViewList.get(0));
                        }
                    }
                } else if (ksNativeAd.getMaterialType() == 3) {
                    if (ksNativeAd.getImageList() != null) {
                        // For example, three image views and two SDK images give two loads,
                        // leaving the third view untouched.
                        int length = Math.min(imageViewList.size(), ksNativeAd.getImageList().size());

                        for (int i = 0; i < length; i++) {
                            KsImage image = ksNativeAd.getImageList().get(i);
                            if (image != null && image.isValid()) {
                                ImageManager.with(context).load(image.getImageUrl()).placeholder(placeHolder).error(placeHolder).into(imageViewList.get(i));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<WMImage> getImageList() {
        if (ksNativeAd != null) {
            // Each wrapper reads its KsImage on every call, so the values stay live.
            ArrayList<WMImage> imageArrayList = new ArrayList();
            List<KsImage> images = ksNativeAd.getImageList();
            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    final KsImage image = images.get(i);
                    // Null entries are skipped, so the result can be shorter than the SDK list.
                    if (image != null) {
                        imageArrayList.add(new WMImage() {
                            @Override
                            public int getHeight() {
                                return image.getHeight();
                            }

                            @Override
                            public int getWidth() {
                                return image.getWidth();
                            }

                            @Override
                            public String getImageUrl() {
                                return image.getImageUrl();
                            }

                            @Override
                            public boolean isValid() {
                                return image.isValid();
                            }
                        });
                    }
                }
                return imageArrayList;
            }
        }
        // Returns null, not an empty list, when there is no ad or the SDK list is null or empty.
        return null;
    }

    @Override
    public List<String> getImageUrlList() {
        if (ksNativeAd != null) {
            List<KsImage> images = ksNativeAd.getImageList();
            if (images != null && images.size() > 0) {
                ArrayList<String> imageUrlList = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    KsImage image = images.get(i);
                    // Empty or null URLs are skipped, so the result can be empty even when the SDK
                    // list is not.
                    if (!TextUtils.isEmpty(image.getImageUrl())) {
                        imageUrlList.add(image.getImageUrl());
                    }
                }
                return imageUrlList;
            }
        }
        return null;
    }

    @Override
    public String getCTAText() {
        String ctaText = "";

        if (ksNativeAd != null) {
            // The SDK action text wins when it is not empty; otherwise a fixed label is chosen by
            // interaction type, the same split that getTitle uses.
            if (!TextUtils.isEmpty(ksNativeAd.getActionDescription())) {
                ctaText = ksNativeAd.getActionDescription();
            } else {
                if (ksNativeAd.getInteractionType() == 1) {
                    ctaText = "立即下载";
                } else {
                    ctaText = "查看详情";
                }
            }
        }

        return ctaText;
    }

    @Override
    public AppInfo getAppInfo() {
        // Stays null when there is no ad; otherwise the SDK's app and privacy fields are copied as
        // they are at call time.
        WMNativePrivacyInfo normalAppInfo = null;
        if (ksNativeAd != null) {
            normalAppInfo = new WMNativePrivacyInfo(ksNativeAd.getAppName(), // 获取应用名称
                    ksNativeAd.getAppVersion(), // 获取应用版本信息
                    ksNativeAd.getAppPackageSize(),// 应用包大小
                    ksNativeAd.getAppPackageName(), //应用包名
                    ksNativeAd.getCorporationName(), //公司名称
                    ksNativeAd.getAppPrivacyUrl(), //隐私协议
                    ksNativeAd.getPermissionInfo(), //应用权限内容
                    ksNativeAd.getPermissionInfoUrl(), //应用权限地址
                    ksNativeAd.getIntroductionInfoUrl() //功能介绍
            );
        }
        return normalAppInfo;
    }

    @Override
    public CustomizeVideo getCustomizeVideo() {
        if (ksNativeAd != null) {
            // Only the start and completion reports reach the SDK; preload, pause, resume and
            // error are no-ops here.
            return new WMNativeAdData.CustomizeVideo() {
                @Override
                public void reportVideoPreload() {

                }

                @Override
                public void reportVideoStart() {
                    // Checked again on each call, because destroy can null ksNativeAd after this
                    // object has been handed out.
                    if (ksNativeAd != null) {
                        ksNativeAd.reportAdVideoPlayStart();
                    }
                }

                @Override
                public void reportVideoPause(long progress) {

                }

                @Override
                public void reportVideoResume(long progress) {

                }


                @Override
                public void reportVideoCompleted() {
                    if (ksNativeAd != null) {
                        ksNativeAd.reportAdVideoPlayEnd();
                    }
                }

                @Override
                public void reportVideoError(long errorCode, int extra1, int extra2) {
                }

                @Override
                public String getVideoUrl() {
                    if (ksNativeAd != null) {
                        return ksNativeAd.getVideoUrl();
                    }
                    return null;
                }
            };
        }
        // Reached only when there is no ad.
        return super.getCustomizeVideo();
    }

    @Override
    public void setInteractionListener(WMNativeAdData.NativeAdInteractionListener interactionListener) {
        // A null argument is ignored, so these setters cannot clear a listener that was set
        // before.
        if (interactionListener != null) {
            this.interactionListener = interactionListener;
        }
    }

    @Override
    public void setMediaListener(WMNativeAdData.NativeADMediaListener mediaListener) {
        if (mediaListener != null) {
            this.mediaListener = mediaListener;
        }
    }

    @Override
    public int getNetworkId() {
        // The adapter's channel id captured by the constructor, or 0 when the adapter was null.
        return channelId;
    }

    @Override
    public void destroy() {
        // Nulling the ad first makes getters that read it return defaults from here on.
        ksNativeAd = null;
        if (adLogo != null && !adLogo.isRecycled()) {
            // The bitmap is recycled only if it exists and is not already recycled, which avoids a
            // second recycle.
            adLogo.recycle();
        }
        adLogo = null;

        mediaListener = null;
        adInteractionListener = null;
        dislikeCallback = null;
        if (downloadListeners != null) {
            // Clearing the map makes every existing download listener fail its isActiveListener
            // check, so no download events reach the host after destroy.
            downloadListeners.clear();
        }
    }

    @Override
    public Object getOriginNativeAdData() {
        return ksNativeAd;
    }

    @Override
    public void setDownloadListener(WMNativeAdData.AppDownloadListener appDownloadListener) {
        // A download listener is attached only for interaction type 1; for other types, or with no
        // ad, the call does nothing.
        if (ksNativeAd != null && ksNativeAd.getInteractionType() == 1) {

            KsAppDownloadListener ksAppDownloadListener = new KsAppDownloadListener() {
                private boolean isActiveListener() {
                    // Compares by identity with the map entry for the current ad; after destroy
                    // the ad is null and the map is empty, so the lookup gives null and the check
                    // fails.
                    return downloadListeners != null && downloadListeners.get(ksNativeAd) == this;
                }

                @Override
                public void onIdle() {
                    if (isActiveListener()) {
                        if (appDownloadListener != null) {
                            appDownloadListener.onIdle();
                        }
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (isActiveListener()) {
                        if (appDownloadListener != null) {
                            // The host's failure callback gets fixed values, since the SDK
                            // callback carries no progress or names.
                            appDownloadListener.onDownloadFailed(100, 50, "", "");
                        }
                    }
                }

                @Override
                public void onDownloadStarted() {
                    if (isActiveListener()) {
                        if (appDownloadListener != null) {
                            // A start is reported as active progress at 0, so the host sees the
                            // same callback as for progress updates.
                            appDownloadListener.onDownloadActive(100, 0, "", "");
                        }
                    }
                }

                @Override
                public void onProgressUpdate(int progress) {
                    if (isActiveListener()) {
                        if (appDownloadListener != null) {
                            // The SDK progress goes through unchanged as the second argument, for
                            // example 40 gives onDownloadActive(100, 40, "", "").
                            appDownloadListener.onDownloadActive(100, progress, "", "");
                        }
                    }
                }

                @Override
                public void onDownloadFinished() {
                    if (isActiveListener()) {
                        if (appDownloadListener != null) {
                            appDownloadListener.onDownloadFinished(100, "", "");
                        }
                    }
                }

                @Override
                public void onInstalled() {
                    if (isActiveListener()) {
                        if (appDownloadListener != null) {
                            appDownloadListener.onInstalled("", "");
                        }
                    }
                }
            };

            // The SDK listener is set first, and then the map entry is replaced, which silences
            // any listener from an earlier call.
            ksNativeAd.setDownloadListener(ksAppDownloadListener);
            downloadListeners.put(ksNativeAd, ksAppDownloadListener);
        }
    }

    @Override
    public Bitmap getAdLogo() {
        // Null until the asynchronous logo load completes, after a failed load, and after destroy.
        return adLogo;
    }
}
