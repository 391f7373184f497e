/*
 * Wraps a Pangle TTFeedAd as the mediation's native ad data. The getters read title, description
 * and images from the feed ad, and bindImageViews loads image URLs into the given ImageViews.
 * bindViewForInteraction registers the views with the feed ad, so its show and click callbacks go
 * to the interaction listener and, when an adapter was given, to that adapter. Without an adapter
 * the listener is still called, but it receives a null AdInfo. destroy releases the feed ad, after
 * which the getters return null or empty results.
 */
package com.quatatix.toutiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.quatatix.vivacn.common.utils.ImageManager;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Pangle feed ad as the mediation's native ad, for the views that draw it as a banner, splash or
 * interstitial: its texts and images, and its show and clicks reported to the interaction listener
 * and, for a native ad, to its adapter.
 */
public class FeedAdWrapper extends WMNativeAdData {
    /**
     * destroy nulls this field, and each method that reads it checks for null first.
     */
    private TTFeedAd feedAd;
    private final int networkId;
    private final WMCustomNativeAdapter adapter;
    private NativeAdInteractionListener listener;

    public FeedAdWrapper(TTFeedAd feedAd, int networkId) {
        // No adapter is given, so events reach only the interaction listener, and with a null
        // AdInfo.
        this(feedAd, networkId, null);
    }

    /** A native ad of the adapter (null when a banner, splash or interstitial draws it). */
    public FeedAdWrapper(TTFeedAd feedAd, int networkId, WMCustomNativeAdapter adapter) {
        this.feedAd = feedAd;
        this.networkId = networkId;
        this.adapter = adapter;
    }

    @Override
    public String getTitle() {
        return feedAd != null ? feedAd.getTitle() : null;
    }

    @Override
    public String getDesc() {
        return feedAd != null ? feedAd.getDescription() : null;
    }

    @Override
    public String getIconUrl() {
        return feedAd != null ? feedAd.getImageUrl() : null;
    }

    @Override
    public String getCTAText() {
        return "查看详情";
    }

    @Override
    public int getNetworkId() {
        return networkId;
    }

    @Override
    public int getAdPatternType() {
        return NATIVE_BIG_IMAGE;
    }

    @Override
    public List<String> getImageUrlList() {
        // A null feed ad or a null image URL gives an empty list, never a list holding null.
        return feedAd == null || feedAd.getImageUrl() == null ? Collections.<String>emptyList()
                : Collections.singletonList(feedAd.getImageUrl());
    }

    @Override
    public List<WMImage> getImageList() {
        List<WMImage> images = new ArrayList<>();
        // Each TTImage is wrapped in a WMImage whose getters call through to the TTImage each
        // time. A new list of wrappers is built on every call.
        for (final TTImage image : feedAd != null ? feedAd.getImageList() : Collections.<TTImage>emptyList()) {
            images.add(new WMImage() {
                @Override
                public int getWidth() {
                    return image.getWidth();
                }

                @Override
                public int getHeight() {
                    return image.getHeight();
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
        return images;
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        List<WMImage> images = getImageList();
        // Images and views are paired by index, and the loop stops at the shorter list. For
        // example, with 3 images and 2 views only the first two images are loaded.
        for (int i = 0; i < Math.min(imageViews.size(), images.size()); i++) {
            ImageManager.with(context).load(images.get(i).getImageUrl()).placeholder(defaultImageRes).error(defaultImageRes).into(imageViews.get(i));
        }
    }

    @Override
    public Object getOriginNativeAdData() {
        return feedAd;
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener l) {
        listener = l;
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View disLikeView) {
        if (feedAd == null) {
            return;
        }
        // Click views come first, and a creative view already among them is skipped, so the feed
        // ad gets each view once. Either list may be null.
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                if (!views.contains(v)) {
                    views.add(v);
                }
            }
        }
        // A root that is not a ViewGroup is passed as null. In both callbacks the listener is told
        // first and the adapter second.
        feedAd.registerViewForInteraction(view instanceof ViewGroup ? (ViewGroup) view : null, views, new TTFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View v, TTFeedAd ad) {
                if (listener != null) {
                    listener.onADClicked(adInfo());
                }
                if (adapter != null) {
                    adapter.callNativeAdClick(FeedAdWrapper.this);
                }
            }

            @Override
            public void onAdShow(TTFeedAd ad) {
                if (listener != null) {
                    listener.onADExposed(adInfo());
                }
                if (adapter != null) {
                    adapter.callNativeAdShow(FeedAdWrapper.this);
                }
            }
        });
    }

    /**
     * Null when there is no adapter, so listeners of a banner, splash or interstitial wrapper
     * receive no AdInfo.
     */
    private AdInfo adInfo() {
        return adapter != null ? adapter.getAdInFo(this) : null;
    }

    @Override
    public void destroy() {
        // The check makes a second destroy do nothing, and the field being null turns later
        // binding into a no-op.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }
}
