package com.quatatix.vivatb;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.quatatix.vivatb.strategy.WMSdkConfig;
import com.quatatix.vivatb.utils.NetworkInitListenerWrapper;

/**
 * The mediation SDK in this process: started once with the app id (startWithAppId), it holds the
 * context, the main-thread handler, the worker looper the controllers run on, and the privacy and
 * custom settings the adapters read.
 */
public class WindMillAd {
    public static String mAppId;
    private static volatile WindMillAd instance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HandlerThread workerThread;
    private boolean init;
    private boolean personalizedAdvertisingOn = true;
    private WMAdConfig adConfig = new WMAdConfig();
    private WMNetworkInitListener networkInitListener;
    private final java.util.Set<Integer> startedChannels = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());

    public static WindMillAd sharedAds() {
        if (instance == null) {
            synchronized (WindMillAd.class) {
                if (instance == null) instance = new WindMillAd();
            }
        }
        return instance;
    }

    public static boolean isMainUI() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Starts the SDK; returns false on an empty app id or context. */
    public synchronized boolean startWithAppId(Context context, String appId, WMAdConfig config) {
        if (context == null || appId == null || appId.isEmpty()) return false;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppId = appId;
        if (config != null) adConfig = config;
        WMSdkConfig.setServerQueryString("app_id=" + appId);
        init = true;
        return true;
    }

    public boolean isInit() {
        return init;
    }

    public String getAppId() {
        return mAppId;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public synchronized Looper getTobidHandlerLooper() {
        if (workerThread == null) {
            workerThread = new HandlerThread("tobid-worker");
            workerThread.start();
        }
        return workerThread.getLooper();
    }

    /** Whether a channel's SDK has yet to start (it starts on its first load, off the caller's thread). */
    public boolean isNeedInit(int channelId) {
        return !startedChannels.contains(channelId);
    }

    /** Marks a channel's SDK as started (its proxy reported success). */
    public void onChannelStarted(int channelId) {
        startedChannels.add(channelId);
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalizedAdvertisingOn = on;
    }

    public WMAdConfig getAdConfig() {
        return adConfig;
    }

    public WMNetworkInitListener getNetworkInitListener() {
        return networkInitListener;
    }

    /** The app's listener of the networks' SDK starts, kept behind a wrapper that no listener error gets past. */
    public void setNetworkInitListener(WMNetworkInitListener listener) {
        networkInitListener = listener == null ? null : new NetworkInitListenerWrapper(listener);
    }
}
