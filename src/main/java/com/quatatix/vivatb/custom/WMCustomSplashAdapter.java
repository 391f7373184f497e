/*
 * Adapts a network's splash ad to the base adapter and keeps the container it was loaded into, so
 * a later show without a container still draws there. The load passes the plain context, not the
 * activity, to the subclass. Splash events forward to the WMAdBaseAdapter report methods, and a
 * show error from the base class goes through callSplashAdShowError.
 */
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;

import java.util.Map;

/** Base of splash adapters: load into a container, show there, report show, click, skip and close. */
public abstract class WMCustomSplashAdapter extends WMAdBaseAdapter {
    private ViewGroup container;

    public abstract void loadAd(Context context, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, ViewGroup container, Map<String, Object> serverExtra);

    @Override
    protected void loadChannelAd(Activity activity, Context context, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // Stored before the load so that showChannelAd can fall back to it when the show is given
        // a null container.
        this.container = container;
        loadAd(context, container, localExtra, serverExtra);
    }

    @Override
    protected void showChannelAd(Activity activity, ViewGroup container) {
        showAd(activity, container != null ? container : this.container, getServerExtra());
    }

    @Override
    protected void callShowError(WMAdapterError error) {
        callSplashAdShowError(error);
    }

    /** Whether the strategy asks for the network's native ad drawn as a splash. */
    public boolean isNativeRender(Map<String, Object> serverExtra) {
        Object v = serverExtra != null ? serverExtra.get("nativeRender") : null;
        // Compares the value's text, so Boolean true and Integer 1 match as well as the strings
        // "1" and "true"; "TRUE", "yes" or a missing key give false.
        return v != null && ("1".equals(String.valueOf(v)) || "true".equals(String.valueOf(v)));
    }

    public void callSplashAdShow() {
        reportShow();
    }

    public void callSplashAdClick() {
        reportClick();
    }

    public void callSplashAdSkipped() {
        reportSkip();
    }

    public void callSplashAdClosed() {
        reportClose();
    }

    public void callSplashAdShowError(WMAdapterError error) {
        reportPlayError(error);
    }
}
