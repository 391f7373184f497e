package com.hj.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.velmetra.libs.log.LogBuilder;

/**
 * Runs the load once the GDT SDK is under appId: at once when it already is, otherwise after
 * re-initialising and starting it with that id (after a failed start too, so that the load reports
 * its own result).
 */
public class ReLoadUtil {

    public static void reLoadChannelGdt(Context context, final String appId, final Runnable load) {
        try {
            if (!TextUtils.equals(appId, GDTAdSdk.getAppId()) || !GDTAdSdk.isStarted()) {
                GDTAdSdk.initWithoutStart(context, appId);
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        LogBuilder.builder("reLoadChannelGdt onSuccess:").append(appId);
                        load.run();
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                        LogBuilder.builder("reLoadChannelGdt fail: ").append(e.getMessage());
                        load.run();
                    }
                });
            } else {
                load.run();
            }
        } catch (Throwable e) {
            LogBuilder.builder("reLoadChannelGdt appId error: ").append(e.getMessage()).append(" appid: ").append(appId);
        }
    }
}
