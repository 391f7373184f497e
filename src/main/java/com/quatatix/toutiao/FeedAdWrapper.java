package com.quatatix.toutiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Pangle feed ad as the mediation's native ad, for the views that draw it as a banner, splash or
 * interstitial: its texts and image, and its show and clicks reported to the interaction listener.
 */
public class FeedAdWrapper extends WMNativeAdData {
    private TTFeedAd feedAd;
    private final int networkId;
    private NativeAdInteractionListener listener;

    public FeedAdWrapper(TTFeedAd feedAd, int networkId) {
        this.feedAd = feedAd;
        this.networkId = networkId;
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
        return feedAd == null || feedAd.getImageUrl() == null ? Collections.<String>emptyList()
                : Collections.singletonList(feedAd.getImageUrl());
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
        feedAd.registerViewForInteraction(view instanceof ViewGroup ? (ViewGroup) view : null, views, new TTFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View v, TTFeedAd ad) {
                if (listener != null) {
                    listener.onADClicked(null);
                }
            }

            @Override
            public void onAdShow(TTFeedAd ad) {
                if (listener != null) {
                    listener.onADExposed(null);
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }
}
