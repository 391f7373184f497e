/*
 * Initializes the second ad SDK for the mediation framework and keeps its app id for the
 * interstitial and reward adapters in this package. initializeADN parses the JSON under
 * custom_info and stores appid in Storage. It then sets up the SDK without starting it and starts
 * it with a listener. Success or failure is reported from that listener, not from this method's
 * return. Any exception thrown before that point is caught and reported through callInitFail.
 */
package com.hj.gdt;

import android.content.Context;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;
import com.velmetra.libs.log.LogBuilder;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Map;

import org.json.JSONObject;

public class GdtCustomerProxy extends WMCustomAdapterProxy {

    private String TAG = getClass().getSimpleName();

    @Override
    public String getNetworkSdkVersion() {
        return "20260105";
    }


    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> map) {
        try {
            String customer_id = (String) map.get("custom_info");
            // Malformed JSON throws here and ends in callInitFail through the catch blocks.
            JSONObject jsonObject = new JSONObject(customer_id);
            String appId = jsonObject.optString("appid");

            // Stored first, so the adapters can read the id even if the SDK start later fails.
            Storage.getInstance().setAppId(appId);

            // The SDK is set up without starting, then started separately; callInitSuccess and
            // callInitFail come only from the listener below.
            GDTAdSdk.initWithoutStart(context, appId);
            // 启动SDK初始化
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
                }

                @Override
                public void onStartSuccess() {
                    callInitSuccess();
                }
            });
        } catch (Exception e) {
            LogBuilder.builder("GdtCustomerProxy initializeADN err: ").append(e.getMessage());
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        } catch (Throwable throwable) {
            // Errors are caught as well as Exceptions, so failures such as a missing SDK class are
            // reported instead of escaping.
            LogBuilder.builder("GdtCustomerProxy initializeADN err: ").append(throwable.getMessage());
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {
    }

    /**
     * Lazy singleton built with double-checked locking; the volatile field makes other threads see
     * a fully built instance, while appId itself is unsynchronized.
     */
    public static class Storage {
        private static volatile Storage mInstance;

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

        private String appId;


        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }


}
