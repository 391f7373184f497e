package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: the "dislike" (close) choice of an ad. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
