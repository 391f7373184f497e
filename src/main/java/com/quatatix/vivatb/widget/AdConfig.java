package com.quatatix.vivatb.widget;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.natives.WMNativePrivacyInfo;

import java.util.Map;

/**
 * How a native ad drawn as an interstitial page behaves, as its strategy's options say: template,
 * button style, show and skip times, auto close, close button, sound, shake, mistaken-click rate;
 * and the ad with the listener that hears the page.
 */
public class AdConfig {
    /** Told when the privacy page opens and closes. */
    public interface Callback {
        void onOpen();

        void onClose();
    }

    protected final WMNativeAdData nativeAdData;
    protected final Map<String, Object> params;
    protected ViewInteractionListener listener;

    public AdConfig(WMNativeAdData nativeAdData, Map<String, Object> params, ViewInteractionListener listener) {
        this.nativeAdData = nativeAdData;
        this.params = params;
        this.listener = listener;
    }

    private double number(String key, double def) {
        Object v = params != null ? params.get(key) : null;
        if (v == null) return def;
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public WMNativeAdData getNativeAdData() {
        return nativeAdData;
    }

    public ViewInteractionListener getListener() {
        return listener;
    }

    public String getNativeTemplateId() {
        Object v = params != null ? params.get("nativeTemplateId") : null;
        return v == null ? null : String.valueOf(v);
    }

    public int getNativeBtnStyle() {
        return (int) number("nativeBtnStyle", 0);
    }

    /** Seconds the page shows before it may close, the default when unset. */
    public int getNativeTotalTime(int def) {
        return (int) number("nativeTotalTime", def);
    }

    /** Seconds left at which skipping is allowed. */
    public int getNativeSkipTime() {
        return (int) number("nativeSkipTime", 0);
    }

    public int getNativeIsAutoClose() {
        return (int) number("nativeIsAutoClose", 0);
    }

    public int getNativeEnableFullScreenClick() {
        return (int) number("nativeEnableFullScreenClick", 0);
    }

    public int getNativeShakeAd() {
        return (int) number("nativeShakeAd", 0);
    }

    public double getMistake_click_rate() {
        return number("mistake_click_rate", 0);
    }

    public int getClose_position() {
        return (int) number("close_position", 0);
    }

    public int getClose_style() {
        return (int) number("close_style", 0);
    }

    public int getAutoPlayMuted() {
        return (int) number("autoPlayMuted", 1);
    }

    /** A web view on the ad's app privacy page, or null when the ad has none. */
    public CircleWebView getAdView(Context context, final Callback callback) {
        if (!(nativeAdData != null && nativeAdData.getAppInfo() instanceof WMNativePrivacyInfo)) return null;
        String url = ((WMNativePrivacyInfo) nativeAdData.getAppInfo()).privacyUrl;
        if (TextUtils.isEmpty(url)) return null;
        CircleWebView view = new CircleWebView(context);
        view.setWebViewClient(new WebViewClient());
        view.loadUrl(url);
        if (callback != null) callback.onOpen();
        return view;
    }

    public void destroy() {
        listener = null;
    }
}
