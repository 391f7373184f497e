package com.beizi.fusion;

import android.content.Context;

import adstandin.PlainAd;

/**
 * Stand-in for the Beizi (fusion) ad SDK, which can't be had here: what every ad has (placement,
 * load state, price); a load fails before init or for a placement in PlainAd.NO_FILL.
 */
public abstract class BeiziBaseAd {
    protected final Context context;
    protected final String placementId;
    protected boolean loaded;
    protected boolean shown;
    protected boolean destroyed;

    protected BeiziBaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    interface OnError {
        void run(int code);
    }

    protected void load(Runnable onFill, OnError onError) {
        PlainAd.post(() -> {
            if (destroyed) {
                return;
            }
            if (!BeiZis.isInit()) {
                onError.run(40001);
            } else if (!PlainAd.hasFill(placementId)) {
                onError.run(PlainAd.NO_FILL_CODE);
            } else {
                loaded = true;
                onFill.run();
            }
        });
    }

    public boolean isLoaded() {
        return loaded && !shown && !destroyed;
    }

    public int getECPM() {
        return loaded ? PlainAd.price(placementId) : -1;
    }

    public void destroy() {
        destroyed = true;
    }
}
