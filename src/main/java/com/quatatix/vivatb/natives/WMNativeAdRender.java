package com.quatatix.vivatb.natives;

import android.content.Context;
import android.view.View;

/** The app's own drawing of a native ad. */
public interface WMNativeAdRender {
    View createView(Context context, int adPatternType);

    void renderAdView(View view, WMNativeAdData adData);
}
