package com.quatatix.vivatb.natives;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a native ad is drawn in. */
public class WMNativeAdContainer extends FrameLayout {
    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
