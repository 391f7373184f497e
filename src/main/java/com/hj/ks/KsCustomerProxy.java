/*
 * Initializes the Ks ad SDK for the mediation layer and keeps the app id for the ad adapters.
 * initializeADN reads a JSON string under custom_info and takes its appid field. It stores that id
 * in the Storage singleton, then initializes and starts the SDK. The SDK's init result is relayed
 * to callInitSuccess or callInitFail. Any throwable along the way is logged and reported as an
 * init failure.
 */
package com.hj.ks;

import android.content.Context;

import com.velmetra.libs.log.LogBuilder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

public class KsCustomerProxy extends WMCustomAdapterProxy {

    private String TAG = getClass().getSimpleName();

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        // Fixed contract version 2, returned to the base class.
        return 2;
    }

    @Override
    public void notifyPrivacyStatusChange() {

    }

    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }


    @Override
    public void initializeADN(final Context activity, final Map<String, Object> requestInfos) {
        try {
            // When appid is absent, optString returns an empty string, and init still proceeds
            // with that value.
            String json = (String) requestInfos.get("custom_info");
            String appId = new JSONObject(json).optString("appid");
            // The id is stored before init starts, so it stays set even when init later fails.
            Storage.getInstance().setAppId(appId);
            KsAdSDK.init(activity, new SdkConfig.Builder()
                    .appId(appId)
                    .showNotification(true) //设置是否显示通知栏
                    .debug(true)
                    .setStartCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            callInitFail(code, msg);
                        }
                        @Override
                        public void onSuccess() {
                            callInitSuccess();
                        }
                    }) //初始化结果回调
                    .build());
            // start runs right after init returns; init success or failure arrives later through
            // the callback above.
            KsAdSDK.start();
        } catch (Throwable e) {
            LogBuilder.create("KsCustomerProxy initializeADN err: ").append(e.getMessage());
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }


    public static class Storage{
        /**
         * volatile lets the double-checked locking in getInstance publish a fully built instance
         * to other threads.
         */
        private static volatile Storage mInstance;
        /**
         * Null until setAppId is called; later writes replace it.
         */
        private String appId;
        public static Storage getInstance() {
            // The second null check inside the lock stops two threads from each creating an
            // instance.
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

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }
}
