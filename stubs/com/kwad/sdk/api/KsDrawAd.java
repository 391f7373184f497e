package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.PlainAd;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: a draw (full-screen feed) ad, the plain ad's view. */
public class KsDrawAd extends BaseKSAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    public KsDrawAd(KsScene scene) {
        super(scene);
    }

    public void setAdInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public View getDrawView(Context context) {
        View v = PlainAd.view(context, () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        if (listener != null && !shown) {
            shown = true;
            PlainAd.post(() -> listener.onAdShow());
        }
        return v;
    }

    public int getMaterialType() {
        return 2;
    }

    public int getInteractionType() {
        return 2;
    }

    /**
     * Dropped in this stub, unlike the real SDK, where it turns the draw video's sound on or off.
     */
    public void setVideoSoundEnable(boolean enable) {
    }
}
