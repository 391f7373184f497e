package androidx.base;

import com.velmetra.openads.HJSplashAdListener;

/** Hears a splash screen's ad and moves the screen on when the ad is done with. */
public final class SplashAdListener implements HJSplashAdListener {
    public final SplashAdHelper helper;

    public SplashAdListener(SplashAdHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSplashAdLoadFail(String error) {
        helper.goNext();
    }

    /** The ad is in: the load timeout no longer applies, the ad's close moves the screen on. */
    @Override
    public void onSplashAdLoadSuccess() {
        helper.handler.removeCallbacks(helper.timeoutTask);
    }

    @Override
    public void onSplashAdClose() {
        helper.goNext();
    }
}
