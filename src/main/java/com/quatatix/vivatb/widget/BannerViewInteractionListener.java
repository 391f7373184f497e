package com.quatatix.vivatb.widget;

import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;

/** Hears a native ad drawn as a banner: its view once drawn, or why it could not be. */
public interface BannerViewInteractionListener extends ViewInteractionListener {
    void onAdRenderSuccess(View view);

    void onAdRenderError(WMAdapterError error);

    @Override
    default void onViewCreated(View view, ViewGroup.LayoutParams params) {
        onAdRenderSuccess(view);
    }
}
