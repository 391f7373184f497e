package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.PlainAd;

/**
 * Stand-in for the Kuaishou ad SDK, which can't be had here: a splash ad. getView gives the plain
 * ad with a "Skip" button; it reports the show once attached, clicks, and skip/end.
 */
public class KsSplashScreenAd extends BaseKSAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    public KsSplashScreenAd(KsScene scene) {
        super(scene);
    }

    public View getView(Context context, final SplashScreenAdInteractionListener l) {
        shown = true;
        View v = PlainAd.closable(context, "Skip", () -> l.onAdClicked(), () -> {
            l.onSkippedAd();
            l.onAdShowEnd();
        });
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                l.onAdShowStart();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        return v;
    }
}
