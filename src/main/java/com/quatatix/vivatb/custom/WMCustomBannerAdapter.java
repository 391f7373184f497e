/*
 * Adapts a network's banner to the base adapter. The load goes to the subclass's loadAd, and the
 * show does nothing. Each banner event forwards to the matching report method of WMAdBaseAdapter.
 * A failed render is reported as a failed load, while a show error goes through the play-error
 * report.
 */
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;

import java.util.Map;

/** Base of banner adapters: the banner view is handed to the controller once loaded. */
public abstract class WMCustomBannerAdapter extends WMAdBaseAdapter {

    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    @Override
    public abstract View getBannerView();

    @Override
    protected void loadChannelAd(Activity activity, Context context, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // Passes the activity when one is given, else the context; the container is not passed on
        // for banners.
        loadAd(activity != null ? activity : context, localExtra, serverExtra);
    }

    /** A banner shows itself once its view is added to the screen. */
    @Override
    protected void showChannelAd(Activity activity, ViewGroup container) {
    }

    @Override
    protected void callShowError(WMAdapterError error) {
        callBannerAdShowError(error);
    }

    public void callBannerAdShow() {
        reportShow();
    }

    public void callBannerAdClick() {
        reportClick();
    }

    public void callBannerAdClosed() {
        reportClose();
    }

    /**
     * Same as callBannerAdClosed, so either name leads to the one close report.
     */
    public void callBannerAdClose() {
        callBannerAdClosed();
    }

    public void callBannerAdShowError(WMAdapterError error) {
        reportPlayError(error);
    }

    public void callBannerRenderFail(WMAdapterError error) {
        callLoadFail(error);
    }
}
