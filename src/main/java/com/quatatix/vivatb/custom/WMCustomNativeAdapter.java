package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of native adapters: loaded ads are handed over as a list of WMNativeAdData. A splash or
 * interstitial adapter can drive one (setAdapter), and hears its load failure through loadListener.
 */
public abstract class WMCustomNativeAdapter extends WMAdBaseAdapter {

    /** Hears the load (its first ad and price) or failure of a native adapter another adapter drives. */
    public interface NativeLoadListener {
        void onNativeAdResponseLoadSuccess(WMNativeAdData data, int price);

        void onNativeAdResponseLoadFail(int code, String message);
    }

    /** The splash or interstitial adapter this one serves, or null. */
    protected WMAdBaseAdapter baseAdapter;
    public NativeLoadListener loadListener;
    private List<WMNativeAdData> loaded = new ArrayList<>();

    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    @Override
    protected void loadChannelAd(Activity activity, Context context, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        loadAd(activity != null ? activity : context, localExtra, serverExtra);
    }

    /** Native ads are shown by the app's own views. */
    @Override
    protected void showChannelAd(Activity activity, ViewGroup container) {
    }

    @Override
    protected void callShowError(WMAdapterError error) {
        reportPlayError(error);
    }

    public void setAdapter(WMAdBaseAdapter adapter) {
        baseAdapter = adapter;
    }

    public void setAdapterServerExtra(Map<String, Object> serverExtra) {
        if (serverExtra != null && getServerExtra() != null && getServerExtra() != serverExtra) getServerExtra().putAll(serverExtra);
    }

    /** 2 a draw (video feed) ad, else a feed ad, as the strategy says. */
    public int getNativeType() {
        return intOption("nativeType");
    }

    /** 0 a self-rendered ad, else an express (network-rendered) one. */
    public int getNativeAdType() {
        return intOption("nativeAdType");
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return loaded;
    }

    public AdInfo getAdInFo(WMNativeAdData data) {
        AdInfo info = new AdInfo(strategy);
        info.fillData(request);
        return info;
    }

    public void callLoadSuccess(List<WMNativeAdData> list) {
        loaded = list != null ? list : new ArrayList<WMNativeAdData>();
        callLoadSuccess();
    }

    public void callNativeAdShow(WMNativeAdData data) {
        reportShow();
    }

    public void callNativeAdClick(WMNativeAdData data) {
        reportClick();
    }

    public void onResume(Activity activity) {
    }
}
