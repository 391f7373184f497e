/*
 * Wraps an Octopus NativeAdResponse as the mediation's native ad. The getters read the response's
 * title, description and one image URL. bindViewForInteraction registers the merged click and
 * creative views with the response, so its exposure and click events reach both the listener given
 * to setInteractionListener and the owning OctopusNativeAdAdapter. The callbacks read the listener
 * field when they fire, so a listener set after binding is still called. destroy drops the
 * response.
 */
package com.quatatix.octopus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.octopus.ad.NativeAdResponse;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An Octopus native ad as the mediation's native ad: its texts and image; its show and clicks go to
 * the interaction listener and to the adapter (which passes them to the splash or interstitial it
 * serves, if any).
 */
public class OctopusNativeAdData extends WMNativeAdData {
    protected final OctopusNativeAdAdapter adapter;
    protected NativeAdResponse response;
    private NativeAdInteractionListener listener;

    public OctopusNativeAdData(OctopusNativeAdAdapter adapter, NativeAdResponse response) {
        this.adapter = adapter;
        this.response = response;
    }

    @Override
    public String getTitle() {
        return response != null ? response.getTitle() : null;
    }

    @Override
    public String getDesc() {
        return response != null ? response.getDescription() : null;
    }

    @Override
    public String getIconUrl() {
        // The response's single image URL doubles as the icon, and getImageUrlList builds its list
        // from this same value.
        return response != null ? response.getImageUrl() : null;
    }

    @Override
    public String getCTAText() {
        return "查看详情";
    }

    @Override
    public int getNetworkId() {
        return adapter.getChannelId();
    }

    @Override
    public int getAdPatternType() {
        return NATIVE_BIG_IMAGE;
    }

    @Override
    public List<String> getImageUrlList() {
        String url = getIconUrl();
        // A missing image gives an empty list rather than a list holding null.
        return url == null ? Collections.<String>emptyList() : Collections.singletonList(url);
    }

    @Override
    public Object getOriginNativeAdData() {
        return response;
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener l) {
        listener = l;
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View disLikeView) {
        if (response == null) {
            return;
        }
        // Click views come first, and a creative view already among them is not added again, so
        // the response gets each view once. Either list may be null.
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
        // A root that is not a ViewGroup is passed to the response as null.
        response.registerView(view instanceof ViewGroup ? (ViewGroup) view : null, views, new NativeAdResponse.NativeAdEventListener() {
            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onADExposed(adapter.getAdInFo(OctopusNativeAdData.this));
                }
                // The adapter is told after the listener, and it is told even when no listener was
                // set.
                adapter.callNativeAdShow(OctopusNativeAdData.this);
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onADClicked(adapter.getAdInFo(OctopusNativeAdData.this));
                }
                adapter.callNativeAdClick(OctopusNativeAdData.this);
            }
        });
    }

    @Override
    public void destroy() {
        // Only the reference is cleared. Every getter then returns null, and a later
        // bindViewForInteraction does nothing.
        response = null;
    }
}
