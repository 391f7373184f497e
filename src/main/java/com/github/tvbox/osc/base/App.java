package com.github.tvbox.osc.base;

import android.app.Application;

import com.github.tvbox.osc.util.SignatureGuard;
import com.orhanobut.hawk.Hawk;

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
    }
}
