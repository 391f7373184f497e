package com.github.tvbox.osc.base;

import android.app.Application;
import android.text.TextUtils;

import androidx.base.AdSdkState;
import androidx.base.AdSwitch;

import com.github.tvbox.osc.util.SignatureGuard;
import com.orhanobut.hawk.Hawk;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.utils.url.ServerUrlBuilder;

public class App extends Application {
    public static App instance;
    public static android.content.Context appContext;
    public static final State state = new State();

    /** Set by MainActivity before its base class initialises. */
    public volatile boolean mainCreated;

    /** Process-wide start-up state. */
    public static final class State {
        public volatile boolean splashShown;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Ends the process unless the APK's signature checks out.
        SignatureGuard.checkIntegrity(this);
        init();
    }

    /** The app's own start-up, run once the signature check has passed. */
    protected void init() {
        instance = this;
        appContext = this;
        // Settings store read by the screens (Hawk.get / Hawk.put).
        Hawk.init(this).build();
        initAds();
    }

    /**
     * Starts the ad SDK when ads are on and an ad server is set (Hawk "ad_server_url", the base of
     * the strategy, report and tracking endpoints; "ad_app_id" the app's id there). Without one the
     * splash goes on without an ad.
     */
    public void initAds() {
        String server = Hawk.get("ad_server_url", "");
        if (!AdSwitch.isEnabled() || TextUtils.isEmpty(server)) return;
        ServerUrlBuilder.setServer(server);
        if (WindMillAd.sharedAds().startWithAppId(this, Hawk.get("ad_app_id", getPackageName()), null)) {
            AdSdkState.initialized.set(true);
        }
    }
}
