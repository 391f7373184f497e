package androidx.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velmetra.openads.HJAdsSdkSplash;

/** Holds the splash ad of a splash screen and moves the screen on once the ad is done with. */
public final class SplashAdHelper {
    public final Activity activity;
    public final String appTitle;
    public final String appDesc;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Moves on when the ad takes too long. */
    public final Runnable timeoutTask = this::goNext;
    public final Runnable next;
    public HJAdsSdkSplash splashAd;
    /** Whether a return to the screen may move on (cleared while the screen is paused). */
    public boolean canJump;

    public SplashAdHelper(Activity activity, String appTitle, String appDesc, Runnable next) {
        this.activity = activity;
        this.appTitle = appTitle;
        this.appDesc = appDesc;
        this.next = next;
    }

    public void goNext() {
        handler.removeCallbacks(timeoutTask);
        next.run();
    }
}
