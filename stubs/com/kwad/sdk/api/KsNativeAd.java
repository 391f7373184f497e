package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import adstandin.PlainAd;

/**
 * Stand-in for the Kuaishou ad SDK, which can't be had here: a native (self-rendered) ad, one
 * image of the plain ad. Registering the app's views reports the show, and a tap on one of them a
 * click.
 */
public class KsNativeAd extends BaseKSAd {
    private final String imageUrl;

    public interface AdInteractionListener {
        boolean handleDownloadDialog(android.content.DialogInterface.OnClickListener listener);

        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    public KsNativeAd(KsScene scene, String imageUrl) {
        super(scene);
        this.imageUrl = imageUrl;
    }

    public String getAdDescription() {
        return "Plain ad " + placement();
    }

    public String getProductName() {
        return "Ad";
    }

    public String getAppName() {
        return null;
    }

    public String getAppIconUrl() {
        return imageUrl;
    }

    public String getAdSourceLogoUrl(int type) {
        return imageUrl;
    }

    public String getActionDescription() {
        return "Open";
    }

    /** 1 app download, 2 web page: the plain ads open no page. */
    public int getInteractionType() {
        return 2;
    }

    /** 1 video, 2 one image, 3 group of images. */
    public int getMaterialType() {
        return 2;
    }

    public List<KsImage> getImageList() {
        return imageUrl == null ? Collections.<KsImage>emptyList()
                : Collections.singletonList(new KsImage(imageUrl, 320, 180));
    }

    public KsImage getVideoCoverImage() {
        return null;
    }

    public String getVideoUrl() {
        return null;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }

    /**
     * Always null in this stub; the real SDK returns a view playing the ad's video when the
     * material is a video.
     */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return null;
    }

    /**
     * The listener is dropped in this stub, so no play callback ever arrives; the real SDK reports
     * video play events through it.
     */
    public void setVideoPlayListener(VideoPlayListener l) {
    }

    /**
     * Dropped in this stub as well, unlike the real SDK, which reports an app ad's download
     * progress to it.
     */
    public void setDownloadListener(KsAppDownloadListener l) {
    }

    public String getAppVersion() {
        return null;
    }

    public long getAppPackageSize() {
        return 0;
    }

    public String getAppPackageName() {
        return null;
    }

    public String getCorporationName() {
        return "Plain Ad";
    }

    public String getAppPrivacyUrl() {
        return null;
    }

    public String getPermissionInfo() {
        return null;
    }

    public String getPermissionInfoUrl() {
        return null;
    }

    public String getIntroductionInfoUrl() {
        return null;
    }

    public void reportAdVideoPlayStart() {
    }

    public void reportAdVideoPlayEnd() {
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener l) {
        register(container, new ArrayList<>(clickViews.keySet()), l);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener l) {
        register(container, clickViews, l);
    }

    private void register(ViewGroup container, List<View> clickViews, final AdInteractionListener l) {
        for (final View v : clickViews) {
            if (v != null) {
                v.setOnClickListener(view -> l.onAdClicked(view, this));
            }
        }
        if (!shown) {
            shown = true;
            PlainAd.post(() -> l.onAdShow(this));
        }
    }
}
