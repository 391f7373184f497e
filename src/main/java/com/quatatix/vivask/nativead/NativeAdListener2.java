package com.quatatix.vivask.nativead;

import com.quatatix.vivasg.natives.WindNativeAdData;

import java.util.List;

/** What the network-side NativeAdLoader reports: the ads loaded, or the error. */
public interface NativeAdListener2 {
    void onNativeAdLoaded(List<WindNativeAdData> ads);

    void onNativeAdLoadFail(int error, String message);
}
