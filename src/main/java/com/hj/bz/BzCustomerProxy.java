/*
 * Initializes the external ad SDK for the mediation framework and keeps its app id in a
 * process-wide holder. initializeADN parses the JSON string stored under custom_info and takes
 * appid from it. It stores that id in Storage and then initializes the SDK, reporting the outcome
 * through callInitSuccess or callInitFail. The ad-format adapters in this package read the stored
 * id from Storage when they load.
 */
package com.hj.bz;

import android.content.Context;

import com.beizi.fusion.BeiZis;
import com.velmetra.libs.log.LogBuilder;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

public class BzCustomerProxy extends WMCustomAdapterProxy  {

    private String TAG = getClass().getSimpleName();

    @Override
    public String getNetworkSdkVersion() {
        return BeiZis.getSdkVersion();
    }


    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> map) {
        try {
            String customer_id = (String) map.get("custom_info");
            // Malformed JSON throws here, and the catch blocks turn that into callInitFail.
            JSONObject jsonObject = new JSONObject(customer_id);
            // optString does not throw when appid is absent, so the SDK is still initialized in
            // that case.
            String appId = jsonObject.optString("appid");

            // The id is stored before SDK init, so it is already set even if init throws.
            Storage.getInstance().setAppId(appId);

            BeiZis.init(context, appId);

            callInitSuccess();

        } catch (Exception e) {
            LogBuilder.builder("BzCustomerProxy initializeADN err: ").append(e.getMessage());
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        } catch (Throwable throwable) {
            // Errors are caught as well as Exceptions, so something like a missing SDK class is
            // reported through callInitFail instead of escaping.
            LogBuilder.builder("BzCustomerProxy initializeADN err: ").append(throwable.getMessage());
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {
    }



    /**
     * Lazy singleton built with double-checked locking; the volatile field makes other threads see
     * a fully built instance. The appId field itself has no synchronization.
     */
    public static class Storage {
        private static volatile Storage mInstance;

        public static Storage getInstance() {
            if (mInstance == null) {
                synchronized (Storage.class) {
                    if (mInstance == null) {
                        mInstance = new BzCustomerProxy.Storage();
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
