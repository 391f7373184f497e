package com.quatatix.vivatb;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test code only: an ad network the tests' strategies name (as a custom network, by class). Its
 * ads are a view with the word "Ad" and a close button "x"; a placement "nofill..." has no ad.
 */
public final class TestNetwork {
    static boolean noFill(Map<String, Object> serverExtra) {
        return String.valueOf(serverExtra.get("placementId")).startsWith("nofill");
    }

    static WMAdapterError noFillError() {
        return new WMAdapterError(WindMillError.ERROR_AD_NO_FILL.getErrorCode(), "no fill");
    }

    public static final class Proxy extends WMCustomAdapterProxy {
        @Override
        public String getNetworkSdkVersion() {
            return "1";
        }

        @Override
        public int baseOnToBidCustomAdapterVersion() {
            return 1;
        }

        @Override
        public void initializeADN(Context context, Map<String, Object> serverExtra) {
            callInitSuccess();
        }

        @Override
        public void notifyPrivacyStatusChange() {
        }
    }

    public static final class Splash extends WMCustomSplashAdapter {
        private boolean loaded;

        @Override
        public void loadAd(Context context, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
            if (noFill(serverExtra)) {
                callLoadFail(noFillError());
                return;
            }
            // A "slow" placement never answers.
            if ("slow".equals(serverExtra.get("placementId"))) return;
            loaded = true;
            callLoadSuccess();
        }

        @Override
        public void showAd(Activity activity, ViewGroup container, Map<String, Object> serverExtra) {
            TextView ad = new TextView(activity);
            ad.setText("Ad");
            ad.setOnClickListener(v -> callSplashAdClick());
            TextView close = new TextView(activity);
            close.setText("x");
            close.setOnClickListener(v -> {
                container.removeAllViews();
                callSplashAdClosed();
            });
            container.addView(ad);
            container.addView(close);
            callSplashAdShow();
        }

        @Override
        public boolean isReady() {
            return loaded;
        }

        @Override
        public void destroyAd() {
            loaded = false;
        }
    }

    public static final class Reward extends WMCustomRewardAdapter {
        private boolean loaded;

        @Override
        public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
            if (noFill(serverExtra)) {
                callLoadFail(noFillError());
                return;
            }
            loaded = true;
            callLoadSuccess();
        }

        /** Plays to the end at once: show, reward, end, close. */
        @Override
        public void showAd(Activity activity, HashMap<String, String> showExtra, Map<String, Object> serverExtra) {
            loaded = false;
            callVideoAdShow();
            callVideoAdReward(true);
            callVideoAdPlayComplete();
            callVideoAdClosed();
        }

        @Override
        public boolean isReady() {
            return loaded;
        }

        @Override
        public void destroyAd() {
            loaded = false;
        }
    }

    public static final class Banner extends WMCustomBannerAdapter {
        private View view;

        @Override
        public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
            if (noFill(serverExtra)) {
                callLoadFail(noFillError());
                return;
            }
            TextView ad = new TextView(context);
            ad.setText("Ad");
            view = ad;
            callLoadSuccess();
        }

        @Override
        public View getBannerView() {
            return view;
        }

        @Override
        public boolean isReady() {
            return view != null;
        }

        @Override
        public void destroyAd() {
            view = null;
        }
    }

    public static final class Interstitial extends WMCustomInterstitialAdapter {
        private boolean loaded;

        @Override
        public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
            if (noFill(serverExtra)) {
                callLoadFail(noFillError());
                return;
            }
            loaded = true;
            callLoadSuccess();
        }

        /** Shown and closed at once. */
        @Override
        public void showAd(Activity activity, HashMap<String, String> showExtra, Map<String, Object> serverExtra) {
            loaded = false;
            callVideoAdShow();
            callVideoAdClosed();
        }

        @Override
        public boolean isReady() {
            return loaded;
        }

        @Override
        public void destroyAd() {
            loaded = false;
        }
    }

    /** A native ad: a title and a text. */
    public static final class Ad extends WMNativeAdData {
        @Override
        public String getTitle() {
            return "Ad title";
        }

        @Override
        public String getDesc() {
            return "Ad text";
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getCTAText() {
            return "Open";
        }

        @Override
        public int getNetworkId() {
            return 100;
        }

        @Override
        public int getAdPatternType() {
            return NATIVE_IMAGE;
        }

        @Override
        public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View disLikeView) {
        }

        @Override
        public void destroy() {
        }
    }

    public static final class Native extends WMCustomNativeAdapter {
        @Override
        public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
            if (noFill(serverExtra)) {
                callLoadFail(noFillError());
                return;
            }
            callLoadSuccess(Collections.<WMNativeAdData>singletonList(new Ad()));
        }

        @Override
        public boolean isReady() {
            return getNativeAdDataList() != null && !getNativeAdDataList().isEmpty();
        }

        @Override
        public void destroyAd() {
        }
    }
}
