/*
 * Makes sure KsAdSDK runs with a requested app id before an ad load continues. When the id matches
 * KsAdSDK.getAppId(), the listener runs at once on the calling thread. Otherwise the SDK is
 * initialised with that id and started, and the listener runs from the init callback whether
 * initialisation succeeds or fails. Both splash adapters use it from their load methods, passing
 * the app id from their proxy storage.
 */
package com.hj.ks;

import android.content.Context;
import android.text.TextUtils;

import com.velmetra.libs.log.LogBuilder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;

public class ReLoadUtil {
    private static String TAG = "HJ-ReLoadUtil";

    /**
     * TextUtils.equals treats two nulls as equal, so when neither the stored id nor the SDK
     * reports an app id, the SDK is not reinitialised.
     */
    public static void reLoadChannelKs(Context context, String appId, LoadAdListener listener) {

        try {
            // re-initialise the SDK when the app id differs from the current one
            if (!TextUtils.equals(appId, KsAdSDK.getAppId())) {
                // Every reinitialisation turns on notifications and debug mode in the SDK config.
                KsAdSDK.init(context,
                        new SdkConfig.Builder()
                                .appId(appId)
                                .showNotification(true)
                                .debug(true)
                                .setStartCallback(new KsInitCallback() {
                                    @Override
                                    public void onFail(int i, String s) {
                                        LogBuilder.builder("reLoadChannelKs onFail:")
                                                .append(s).append(" appid: ").append(appId);
                                        listener.onLoadAd();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        LogBuilder.builder("reLoadChannelKs onSuccess:")
                                                .append(appId);
                                        listener.onLoadAd();
                                    }
                                })
                                .build());
                // start follows init. Loading continues from onSuccess or onFail above, so the
                // listener's load path can report its own result.
                KsAdSDK.start();
            } else {
                // The app id already matches, so the load starts directly on this thread.
                listener.onLoadAd();
            }
        } catch (Exception e) {
            // Exceptions are logged and rethrown, including a NumberFormatException from a
            // loadSplash call made synchronously in the else branch.
            LogBuilder.builder("##############reLoadChannelKs appId error:  ")
                    .append(e.getMessage()).append(" appid: ").append(appId);
            // the adapter's loadAd reports it as a load failure
            throw e;
        } catch (Throwable e) {
            // Errors that are not Exceptions are only logged and not rethrown, so the caller
            // returns normally.
            LogBuilder.builder("##############reLoadChannelKs appId error:  ")
                    .append(e.getMessage()).append(" appid: ").append(appId);
        }

    }
}
