/*
 * Performs the same Ks SDK setup as KsCustomerProxy but keeps the app id in its own nested
 * Storage. initializeADN parses appid from the custom_info JSON string and stores it. It then
 * initializes the SDK with a callback that forwards to callInitSuccess or callInitFail, and starts
 * it. Only JSONException is caught and turned into an init failure. Other exceptions, such as a
 * ClassCastException from a non-String custom_info, leave the method.
 */
package com.hj.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KsCustomerProxyC extends WMCustomAdapterProxy {

    private String TAG = getClass().getSimpleName();

    @Override
    public int baseOnToBidCustomAdapterVersion() {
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
            String json = (String) requestInfos.get("custom_info");
            // When appid is absent, optString gives an empty string, and init still runs with it.
            String appId = new JSONObject(json).optString("appid");
            // Writes to this class's Storage, which is separate from KsCustomerProxy.Storage.
            KsCustomerProxyC.Storage.getInstance().setAppId(appId);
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
            // Init outcome is delivered through the callback, possibly after this call returns.
            KsAdSDK.start();
        } catch (JSONException e) {
            // The stack trace goes to standard error before the failure is reported with the
            // adapter-load code.
            e.printStackTrace();
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }


    public static class Storage {
        private static Storage mInstance;
        private String appId;

        public static Storage getInstance() {
            // Double-checked creation under a lock on the Storage class, so callers share one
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
