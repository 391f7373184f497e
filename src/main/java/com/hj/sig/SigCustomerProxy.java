/*
 * Initialises the WindAds SDK for the mediation layer and records the app id and key that the sig
 * adapters use when loading. initializeADN parses appid and key from the custom_info JSON in
 * extras, stores them in Storage, prepares the shared WindAds instance, and then calls init and
 * start. Only the init callback reports success or failure to the mediation layer. Storage is a
 * lazily created, process-wide holder, and SigCustomerInterstitial reads its app id on each load.
 */
package com.hj.sig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.velmetra.libs.log.LogBuilder;
import com.quatatix.vivasg.OnInitializationListener;
import com.quatatix.vivasg.OnStartListener;
import com.quatatix.vivasg.WindAdOptions;
import com.quatatix.vivasg.WindAds;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

public class SigCustomerProxy extends WMCustomAdapterProxy {

    private String TAG = this.getClass().getSimpleName();
    
    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public String getNetworkSdkVersion() {
        return WindAds.getVersion();
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> extras) {

        try {
            // A missing or malformed custom_info, or a null extras map, throws here and ends in
            // callInitFail from the catch below.
            String custom_info = (String) extras.get("custom_info");
            JSONObject json = new JSONObject(custom_info);

            // optString returns an empty string for an absent key, so a config without appid or
            // key still goes ahead with empty values.
            String appId = json.optString("appid");
            String key = json.optString("key");

            // appId改变，强制初始化sdk
            Storage.getInstance().setApp(appId, key);
            WindAds ads = WindAds.sharedAds();
            String appId_ = ads.getAppId();
            // The reflective reset runs only when the SDK already holds a non-empty app id that
            // differs from the new one. If the field is not found, NoSuchFieldException is thrown
            // and the catch turns it into an init failure.
            if (appId_ != null && !"".equals(appId_)) {
                if (!TextUtils.equals(appId, appId_)) {
                    @SuppressLint("DiscouragedPrivateApi")
                    Field flag = ads.getClass().getDeclaredField("b");
                    flag.setAccessible(true);
                    flag.set(ads, false);
                }
            }

            // These user and consent settings get fixed values on every call, before init.
            ads.setUserAge(18);
            ads.setAdult(true);
            ads.setPersonalizedAdvertisingOn(true);
            ads.setIsAgeRestrictedUser(2);
            ads.setUserGDPRConsentStatus(1);//GDPR 用户授权状况

            // The result of this callback is the only init outcome reported to the mediation
            // layer.
            ads.init(context, new WindAdOptions(appId, key), new OnInitializationListener() {

                @Override
                public void onInitializationSuccess() {
                    callInitSuccess();
                }

                @Override
                public void onInitializationFail(String failBean) {
                    callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), failBean);
                }
            });

            // start is called right after init without waiting for its callback, and both start
            // outcomes are ignored.
            ads.start(new OnStartListener() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFail(String failBean) {

                }
            });

        } catch (Throwable e) {
            LogBuilder.builder("SigCustomerProxy initializeADN err: ")
                    .append(e.getMessage());
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {

    }

    /**
     * Process-wide holder for the last app id and key passed to setApp. Both getters return null
     * until initializeADN stores values, and each setApp call overwrites both fields.
     */
    public static class Storage {

        /**
         * Being volatile lets the double-checked creation in getInstance publish a fully built
         * instance to other threads.
         */
        private static volatile Storage mInstance;
        private String appId;
        private String appKey;

        public static Storage getInstance() {
            if (mInstance == null) {
                synchronized (Storage.class) {
                    if (mInstance == null) {
                        mInstance = new Storage();
                    }
                }
            }
            return mInstance;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setApp(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }
    }
}
