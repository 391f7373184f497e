package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.PlainAd;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: a feed (express) ad, the plain ad's view with a close button for dislike. */
public class KsFeedAd extends BaseKSAd {
    private AdInteractionListener listener;
    private Context context;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface AdRenderListener {
        void onAdRenderSuccess(View view);

        void onAdRenderFailed(int code, String msg);
    }

    public KsFeedAd(KsScene scene, Context context) {
        super(scene);
        this.context = context;
    }

    public void setAdInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public void render(final AdRenderListener l) {
        PlainAd.post(() -> {
            if (context == null) {
                l.onAdRenderFailed(5004, "no context");
            } else {
                l.onAdRenderSuccess(getFeedView(context));
            }
        });
    }

    public View getFeedView(Context ctx) {
        View v = PlainAd.closable(ctx, "Close", () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        }, () -> {
            if (listener != null) {
                listener.onDislikeClicked();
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
}
