package com.quatatix.vivatb.widget;

import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;

/** Hears a native ad drawn as a banner, splash or interstitial. */
public interface ViewInteractionListener {
    void onAdShow();

    void onAdShowError(WMAdapterError error);

    void onAdClick();

    void onAdClose();

    /** The drawn view, before it is shown. */
    default void onViewCreated(View view, ViewGroup.LayoutParams params) {
    }
}
