/*
 * Loads via the base class, reporting pre-load and load success together; show covers the top
 * activity, or reports a show error when showFullScreen returns null.
 */
package com.quatatix.vivasg.newInterstitial;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.WindBaseAd;

import java.util.HashMap;

import adstandin.PlainAd;

/**
 * Stand-in for the Sigmob ad SDK (relocated here as com.quatatix.vivasg), which can't be had
 * here: an interstitial, shown over the activity in front.
 */
public class WindNewInterstitialAd extends WindBaseAd {
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener l) {
        listener = l;
    }

    @Override
    public void loadAd() {
        final String id = request.getPlacementId();
        load(() -> {
            listener.onInterstitialAdPreLoadSuccess(id);
            listener.onInterstitialAdLoadSuccess(id);
        }, e -> listener.onInterstitialAdLoadError(e, id));
    }

    public void show(HashMap<String, String> options) {
        final String id = request.getPlacementId();
        shown = true;
        if (PlainAd.showFullScreen(PlainAd.topActivity(), () -> listener.onInterstitialAdShow(id),
                () -> listener.onInterstitialAdClicked(id), () -> listener.onInterstitialAdClosed(id)) == null) {
            listener.onInterstitialAdShowError(WindAdError.ERROR_NO_ACTIVITY, id);
        }
    }
}
