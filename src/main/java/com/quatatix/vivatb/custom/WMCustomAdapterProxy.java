package com.quatatix.vivatb.custom;

import android.content.Context;

import com.quatatix.vivatb.WMNetworkInitListener;
import com.quatatix.vivatb.WindMillAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts one ad network's SDK (one instance per network, kept by AdapterProxyManager). A subclass
 * starts the SDK in initializeADN and reports with callInitSuccess or callInitFail; adapters whose
 * load came while the SDK was starting are told once it has.
 */
public abstract class WMCustomAdapterProxy {
    public static final int INIT_NONE = 0;
    public static final int INIT_RUNNING = 1;
    public static final int INIT_SUCCESS = 2;
    public static final int INIT_FAIL = 3;

    /** Told when the SDK start begins. */
    public interface InitListener {
        void onInitStart();
    }

    /** Told how the SDK start ended. */
    public interface InitCallback {
        void onInitResult(boolean success, int code, String message);
    }

    private volatile int initStatus = INIT_NONE;
    private String channelAppId;
    private int channelId;
    private final List<InitCallback> waiting = new ArrayList<>();

    public abstract String getNetworkSdkVersion();

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract void initializeADN(Context context, Map<String, Object> serverExtra);

    public abstract void notifyPrivacyStatusChange();

    /** The network's bid token for a server-side bid; none by default. */
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        return null;
    }

    public int getAdapterSdkVersion() {
        return baseOnToBidCustomAdapterVersion();
    }

    public int getInitStatus() {
        return initStatus;
    }

    public void reSetInitStatus() {
        initStatus = INIT_NONE;
    }

    public String getChannelAppId() {
        return channelAppId;
    }

    /**
     * Starts the SDK with the strategy's settings unless it is started or starting; the callback
     * hears the result (at once when the SDK has already started).
     */
    public void initialize(Context context, int channelId, String appId, Map<String, Object> serverExtra, InitCallback callback) {
        boolean start;
        synchronized (this) {
            if (initStatus == INIT_SUCCESS) {
                start = false;
            } else {
                if (callback != null) {
                    waiting.add(callback);
                    callback = null;
                }
                start = initStatus != INIT_RUNNING;
                if (start) {
                    initStatus = INIT_RUNNING;
                    this.channelId = channelId;
                    this.channelAppId = appId;
                }
            }
        }
        if (!start) {
            if (initStatus == INIT_SUCCESS && callback != null) callback.onInitResult(true, 0, null);
            return;
        }
        try {
            initializeADN(context, serverExtra);
        } catch (Throwable t) {
            callInitFail(com.quatatix.vivatb.WindMillError.ERROR_INIT_EXCEPTION.getErrorCode(), String.valueOf(t.getMessage()));
        }
    }

    public void callInitBefore(Object config) {
        WMNetworkInitListener l = WindMillAd.sharedAds().getNetworkInitListener();
        if (l != null) l.onNetworkInitBefore(channelId, config);
    }

    public void callInitSuccess() {
        initStatus = INIT_SUCCESS;
        WindMillAd.sharedAds().onChannelStarted(channelId);
        WMNetworkInitListener l = WindMillAd.sharedAds().getNetworkInitListener();
        if (l != null) l.onNetworkInitSuccess(channelId);
        finish(true, 0, null);
    }

    public void callInitFail(int code, String message) {
        initStatus = INIT_FAIL;
        WMNetworkInitListener l = WindMillAd.sharedAds().getNetworkInitListener();
        if (l != null) l.onNetworkInitFailed(channelId, code, message);
        finish(false, code, message);
    }

    private void finish(boolean success, int code, String message) {
        List<InitCallback> list;
        synchronized (this) {
            list = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (InitCallback c : list) c.onInitResult(success, code, message);
    }
}
