package com.hj.sig;

import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivasg.OnInitializationListener;
import com.quatatix.vivasg.WindAdOptions;
import com.quatatix.vivasg.WindAds;
import com.velmetra.libs.log.LogBuilder;

import java.lang.reflect.Field;

/**
 * Runs the load once the Sigmob SDK is under appId: at once when it already is, otherwise after
 * re-initialising it with that id and the stored key (clearing its initialised flag first, as
 * SigCustomerProxy does); after a failed init too, so that the load reports its own result.
 */
public class ReLoadUtil {

    public static void reLoadChannelSig(Context context, final String appId, final LoadAdListener listener) {
        try {
            WindAds ads = WindAds.sharedAds();
            if (TextUtils.equals(appId, ads.getAppId())) {
                listener.onLoadAd();
                return;
            }
            Field flag = ads.getClass().getDeclaredField("b");
            flag.setAccessible(true);
            flag.set(ads, false);
            ads.init(context, new WindAdOptions(appId, SigCustomerProxy.Storage.getInstance().getAppKey()), new OnInitializationListener() {
                @Override
                public void onInitializationSuccess() {
                    LogBuilder.builder("reLoadChannelSig onSuccess:").append(appId);
                    listener.onLoadAd();
                }

                @Override
                public void onInitializationFail(String error) {
                    LogBuilder.builder("reLoadChannelSig fail: ").append(error);
                    listener.onLoadAd();
                }
            });
        } catch (Throwable e) {
            LogBuilder.builder("reLoadChannelSig appId error: ").append(e.getMessage()).append(" appid: ").append(appId);
        }
    }
}
