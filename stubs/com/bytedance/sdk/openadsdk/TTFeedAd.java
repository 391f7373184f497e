package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: a feed (self-rendered)
 * ad: a title, a description and one image of the plain ad. Registering the app's views reports
 * the show, and a tap on one of them a click.
 */
public class TTFeedAd extends TTBaseAd {
    private final String imageUrl;
    private final MediationNativeManager mediationManager;
    private boolean shown;
    private boolean destroyed;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }

    public TTFeedAd(AdSlot slot, String imageUrl) {
        super(slot);
        this.imageUrl = imageUrl;
        mediationManager = new MediationNativeManager(new MediationAdEcpmInfo(
                String.valueOf(PlainAd.price(slot.getCodeId())), slot.getCodeId(),
                String.valueOf(getMediaExtraInfo().get("request_id"))));
    }

    public MediationNativeManager getMediationManager() {
        return mediationManager;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "Plain ad " + slot.getCodeId();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<TTImage> getImageList() {
        return imageUrl == null ? Collections.<TTImage>emptyList()
                : Collections.singletonList(new TTImage(320, 180, imageUrl));
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener l) {
        if (destroyed) {
            return;
        }
        for (View v : clickViews) {
            if (v != null) {
                v.setOnClickListener(view -> l.onAdClicked(view, this));
            }
        }
        if (!shown) {
            shown = true;
            PlainAd.post(() -> l.onAdShow(this));
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
