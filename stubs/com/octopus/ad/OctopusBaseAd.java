package com.octopus.ad;

import android.content.Context;

import adstandin.PlainAd;

/**
 * Stand-in for the Octopus ad SDK, which can't be had here: what every ad has (placement, load
 * state, price and request id; the bidding notices sent back need no keeping).
 */
public abstract class OctopusBaseAd {
    protected final Context context;
    protected final String placementId;
    protected boolean loaded;
    protected boolean shown;
    protected boolean destroyed;
    private final String requestId;

    protected OctopusBaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        requestId = "octopus-" + placementId + "-" + System.nanoTime();
    }

    interface OnError {
        void run(int code);
    }

    /** Loads: onFill once an ad is there, onError(code) when none comes. */
    protected void load(Runnable onFill, OnError onError) {
        PlainAd.post(() -> {
            if (destroyed) {
                return;
            }
            if (!Octopus.isInit()) {
                onError.run(40001);
            } else if (!PlainAd.hasFill(placementId)) {
                onError.run(PlainAd.NO_FILL_CODE);
            } else {
                loaded = true;
                onFill.run();
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isValid() {
        return loaded && !shown && !destroyed;
    }

    public int getPrice() {
        return loaded ? PlainAd.price(placementId) : 0;
    }

    public void openAdInNativeBrowser(boolean open) {
    }

    public void sendWinNotice(int price) {
    }

    public void sendLossNotice(int price, String reason, String winner) {
    }

    public void destroy() {
        destroyed = true;
    }
}
