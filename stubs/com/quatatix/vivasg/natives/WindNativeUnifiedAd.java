package com.quatatix.vivasg.natives;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.WindAds;
import com.quatatix.vivasg.WindBaseAd;
import com.quatatix.vivask.nativead.NativeAdListener2;
import com.quatatix.vivask.nativead.NativeAdLoader;

import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which
 * can't be had here: native ads, loaded through the network's own loader
 * (com.quatatix.vivask.nativead.NativeAdLoader) from its ad server.
 */
public class WindNativeUnifiedAd extends WindBaseAd {
    public interface WindNativeAdLoadListener {
        void onAdLoad(List<WindNativeAdData> ads, String placementId);

        void onAdError(WindAdError error, String placementId);
    }

    private WindNativeAdLoadListener listener;
    private NativeAdLoader loader;

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        super(request);
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener l) {
        listener = l;
    }

    @Override
    public void loadAd() {
        final String id = request.getPlacementId();
        if (!WindAds.sharedAds().isReady()) {
            PlainAd.post(() -> listener.onAdError(WindAdError.ERROR_NOT_INIT, id));
            return;
        }
        loader = new NativeAdLoader((WindNativeAdRequest) request, new NativeAdListener2() {
            @Override
            public void onNativeAdLoaded(List<WindNativeAdData> ads) {
                loaded = true;
                listener.onAdLoad(ads, id);
            }

            @Override
            public void onNativeAdLoadFail(int error, String message) {
                listener.onAdError(new WindAdError(error, message), id);
            }
        });
        loader.load(((WindNativeAdRequest) request).getAdCount(), null, bidFloor, currency, null);
    }

    @Override
    public String getEcpm() {
        return loader != null ? loader.getEcpm() : null;
    }
}
