package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

/** Base of interstitial adapters: full-screen ads reported through the video events. */
public abstract class WMCustomInterstitialAdapter extends WMAdBaseAdapter {

    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, HashMap<String, String> showExtra, Map<String, Object> serverExtra);

    @Override
    protected void loadChannelAd(Activity activity, Context context, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        loadAd(activity != null ? activity : context, localExtra, serverExtra);
    }

    @Override
    protected void showChannelAd(Activity activity, ViewGroup container) {
        showAd(activity, strategy != null ? strategy.getShowExtra() : new HashMap<String, String>(), getServerExtra());
    }

    @Override
    protected void callShowError(WMAdapterError error) {
        callVideoAdPlayError(error);
    }

    /** Called as an activity of the network's ad is created and destroyed. */
    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /** 0 and 2 an interstitial, 1 a full-screen video, as the strategy says. */
    public int getInterstitialAdType() {
        return intOption("interstitialAdType");
    }

    /** Whether the close is reported by the network itself rather than on its activity's end. */
    public boolean getCloseToOut() {
        return intOption("closeToOut") == 1;
    }

    /** The line shown on a native ad drawn as an interstitial. */
    public String getTips() {
        Object v = getServerExtra() != null ? getServerExtra().get("tips") : null;
        return v == null ? null : String.valueOf(v);
    }

    public void callVideoAdShow() {
        reportShow();
    }

    public void callVideoAdClick() {
        reportClick();
    }

    public void callVideoAdClickDownload() {
        reportClickDownload();
    }

    public void callVideoAdClosed() {
        reportClose();
    }

    public void callVideoAdSkipped() {
        reportSkip();
    }

    public void callVideoAdPlayComplete() {
        reportPlayEnd();
    }

    public void callVideoAdPlayError(WMAdapterError error) {
        reportPlayError(error);
    }
}
