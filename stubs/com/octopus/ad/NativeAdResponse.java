package com.octopus.ad;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the Octopus ad SDK, which can't be had here: a loaded native ad: title,
 * description and an image of the plain ad. Registering the app's views reports the show, and a
 * tap on one of them a click.
 */
public class NativeAdResponse {
    private final OctopusBaseAd ad;
    private boolean shown;

    public interface NativeAdEventListener {
        void onADExposed();

        void onAdClick();
    }

    NativeAdResponse(OctopusBaseAd ad) {
        this.ad = ad;
    }

    public int getPrice() {
        return ad.getPrice();
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "Plain ad " + ad.placementId;
    }

    public String getImageUrl() {
        return Octopus.context == null ? null : PlainAd.imageUrl(Octopus.context);
    }

    public void registerView(ViewGroup container, List<View> clickViews, NativeAdEventListener l) {
        for (View v : clickViews) {
            if (v != null) {
                v.setOnClickListener(view -> l.onAdClick());
            }
        }
        if (!shown) {
            shown = true;
            PlainAd.post(l::onADExposed);
        }
    }
}
