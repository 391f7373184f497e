/*
 * Renders a local view in place of the network template; its Close button fires the dislike
 * callback's show and selection at once, with none of the reason dialog the real SDK opens.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adstandin.PlainAd;

/**
 * Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: an express (template)
 * ad. render() makes the plain ad's view with a "Close" button (the dislike choice); it reports
 * the show once attached, and clicks.
 */
public class TTNativeExpressAd extends TTBaseAd {
    private final Context context;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public TTNativeExpressAd(AdSlot slot, Context context) {
        super(slot);
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void render() {
        PlainAd.post(() -> {
            if (context == null) {
                listener.onRenderFail(null, "no context", 5004);
                return;
            }
            view = PlainAd.closable(context, "Close", () -> listener.onAdClicked(view, 2), () -> {
                if (dislike != null) {
                    dislike.onShow();
                    dislike.onSelected(0, "close", false);
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow(v, 2);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onRenderSuccess(view, -1, -2);
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        view = null;
    }
}
