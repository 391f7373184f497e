package com.quatatix.vivasg;

import java.util.HashMap;
import java.util.Map;

import adstandin.PlainAd;

/**
 * Stand-in for the Sigmob ad SDK (relocated here as com.quatatix.vivasg), which can't be had
 * here: what every ad has (its request, load state and price; the bidding results reported need
 * no keeping).
 */
public abstract class WindBaseAd {
    protected final WindAdRequest request;
    protected boolean loaded;
    protected boolean shown;
    public int bidFloor;
    public String currency;

    protected WindBaseAd(WindAdRequest request) {
        this.request = request;
    }

    /** Loads: onFill once an ad is there, onError(error) when the SDK gives none. */
    protected void load(final Runnable onFill, final ErrorCallback onError) {
        PlainAd.post(() -> {
            if (!WindAds.sharedAds().isReady()) {
                onError.run(WindAdError.ERROR_NOT_INIT);
            } else if (!PlainAd.hasFill(request.getPlacementId())) {
                onError.run(WindAdError.ERROR_NO_AD);
            } else {
                loaded = true;
                onFill.run();
            }
        });
    }

    protected interface ErrorCallback {
        void run(WindAdError error);
    }

    public void loadAd(String bidResponse) {
        loadAd();
    }

    public abstract void loadAd();

    public boolean isReady() {
        return loaded && !shown;
    }

    public String getEcpm() {
        return loaded ? String.valueOf(PlainAd.price(request.getPlacementId())) : null;
    }

    public void setBidFloor(int floor) {
        bidFloor = floor;
    }

    public void setCurrency(String c) {
        currency = c;
    }

    public void setBidEcpm(int ecpm) {
    }

    public Map<String, String> getSaasOptions() {
        Map<String, String> m = new HashMap<>();
        m.put("placement_id", request.getPlacementId());
        return m;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
    }

    public void destroy() {
        loaded = false;
    }
}
