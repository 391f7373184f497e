/*
 * Defines the native ad object that each network adapter hands to the app, and one way to draw it.
 * connectAdToView asks the app's WMNativeAdRender to create a view for the ad's pattern type. It
 * lets the render fill that view from this object, then puts the view alone into the given
 * container. Subclasses must supply the texts, network id, pattern type, click binding and
 * destroy. Until a subclass overrides them, the optional getters return null, 0 or false, and
 * render, the bind methods and the listener setters do nothing. The base class keeps a view
 * binder, logo layout params and a ready time, which subclasses and callers set and read.
 */
package com.quatatix.vivatb.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.models.AdInfo;

import java.util.List;

/**
 * A native ad a network adapter loaded: its texts, images, video and app details, and the calls
 * that bind it to the app's views. Each network's ad data extends it; parts a network lacks keep
 * the defaults here.
 */
public abstract class WMNativeAdData {
    /** Pattern types: image, large image, image group, video. */
    public static final int NATIVE_IMAGE = 1;
    public static final int NATIVE_BIG_IMAGE = 2;
    public static final int NATIVE_GROUP_IMAGE = 3;
    public static final int NATIVE_VIDEO = 4;

    private long expiredTime;
    /**
     * Set by setReadyTime and returned by getReadTime; the base class gives it no other meaning.
     */
    private long readyTime;
    /**
     * Filled by registerViewBidder and null until then; it is protected so a subclass can look up
     * the layout's view ids when it binds the ad.
     */
    protected WMViewBinder viewBinder;
    /**
     * Filled by setAdLogoParams for subclasses to place the network's logo; null until set.
     */
    protected FrameLayout.LayoutParams adLogoParams;

    /**
     * Taken by setInteractionListener, which does nothing in the base class, so these events
     * arrive only from subclasses that override it.
     */
    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo info);

        void onADClicked(AdInfo info);

        void onADRenderSuccess(AdInfo info, View view, float width, float height);

        void onADError(AdInfo info, WindMillError error);
    }

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(WindMillError error);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long total, long current, String fileName, String appName);

        void onDownloadPaused(long total, long current, String fileName, String appName);

        void onDownloadFailed(long total, long current, String fileName, String appName);

        void onDownloadFinished(long total, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    public interface AdShakeViewListener {
        void onDismiss();
    }

    /** The app of a download ad. */
    public interface AppInfo {
        String getAppName();
    }

    /** Reports of a video the app plays itself. */
    public abstract static class CustomizeVideo {
        public abstract String getVideoUrl();

        public abstract void reportVideoPreload();

        public abstract void reportVideoStart();

        public abstract void reportVideoPause(long position);

        public abstract void reportVideoResume(long position);

        public abstract void reportVideoCompleted();

        public abstract void reportVideoError(long position, int what, int extra);
    }

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getIconUrl();

    public abstract String getCTAText();

    public abstract int getNetworkId();

    /**
     * Passed to WMNativeAdRender.createView by connectAdToView, so the app's render can pick a
     * layout per pattern, such as NATIVE_VIDEO.
     */
    public abstract int getAdPatternType();

    public abstract void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View disLikeView);

    public abstract void destroy();

    public int getInteractionType() {
        return 0;
    }

    /**
     * Null rather than an empty list when a subclass has no images, so callers must check before
     * iterating; getImageUrlList below behaves the same way.
     */
    public List<WMImage> getImageList() {
        return null;
    }

    public List<String> getImageUrlList() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public AppInfo getAppInfo() {
        return null;
    }

    public boolean isExpressAd() {
        return false;
    }

    public boolean isNativeDrawAd() {
        return false;
    }

    /**
     * Null by default, just as isExpressAd is false by default.
     */
    public View getExpressAdView() {
        return null;
    }

    public Object getOriginNativeAdData() {
        return null;
    }

    public WMImage getVideoCoverImage() {
        return null;
    }

    /**
     * Zero width, height and duration are what a subclass without a video reports.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public long getVideoDuration() {
        return 0;
    }

    public CustomizeVideo getCustomizeVideo() {
        return null;
    }

    public void render() {
    }

    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
    }

    public void bindMediaView(Context context, ViewGroup mediaLayout) {
    }

    /**
     * Returns quietly when render or container is null, and passes activity as the Context for
     * createView. The order matters: the view is filled before it is attached. removeAllViews
     * makes a reused container hold only this ad's view, which is sized to fill the container.
     */
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render) {
        if (render == null || container == null) return;
        View view = render.createView(activity, getAdPatternType());
        render.renderAdView(view, this);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A container for the ad's views; the network may need its own type. */
    public ViewGroup getNativeAdContainer(Context context) {
        // Returns a new WMNativeAdContainer on every call, so a caller has to keep the one it adds
        // to its layout.
        return new WMNativeAdContainer(context);
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
    }

    public void setMediaListener(NativeADMediaListener listener) {
    }

    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
    }

    public void setDownloadListener(AppDownloadListener listener) {
    }

    public void setVideoMute(boolean mute) {
    }

    /**
     * Null by default, so a caller must handle having no shake view.
     */
    public View renderShakeView(int width, int height, AdShakeViewListener listener) {
        return null;
    }

    public View getInteractionWidgetView(RelativeLayout parent, int width, int height, int type, Object listener) {
        return null;
    }

    /**
     * A later call replaces the binder, and passing null clears it.
     */
    public void registerViewBidder(WMViewBinder binder) {
        viewBinder = binder;
    }

    public void setAdLogoParams(FrameLayout.LayoutParams params) {
        adLogoParams = params;
    }

    public void setExpired_time(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Returns the value last given to setReadyTime, or 0 if it was never set.
     */
    public long getReadTime() {
        return readyTime;
    }

    public void setReadyTime(long readyTime) {
        this.readyTime = readyTime;
    }
}
