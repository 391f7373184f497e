package com.quatatix.vivatb.widget;

import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.Map;

/** The control of one native ad drawn as a page: its config, and the ad destroyed with it. */
public class AdViewControl extends AdConfig {
    public AdViewControl(WMNativeAdData nativeAdData, Map<String, Object> params, ViewInteractionListener listener) {
        super(nativeAdData, params, listener);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
    }
}
