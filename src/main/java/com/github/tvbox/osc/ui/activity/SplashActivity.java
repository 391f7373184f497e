/*
 * Plays a logo intro and, when ads are enabled, loads a splash ad with a five-second timeout, then
 * opens MainActivity once both adsReady and introDone are true. navigateToMain checks both flags
 * and uses mainStarted so the main screen is started at most once. onPause and onResume toggle the
 * helper's canJump flag, and onDestroy removes pending callbacks and destroys the ad. While the
 * signature-guard flag is set, the process is halted instead.
 */
package com.github.tvbox.osc.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.base.ActivitySplashBinding;
import androidx.base.AdSdkState;
import androidx.base.AdSwitch;
import androidx.base.DeferredAction;
import androidx.base.RunnableAction;
import androidx.base.SplashAdHelper;
import androidx.base.SplashAdListener;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.base.BaseVbActivity;
import com.github.tvbox.osc.util.SignatureGuard;
import com.velmetra.openads.HJAdsSdkSplash;
import com.velmetra.openads.req.HJSplashAdRequest;

public final class SplashActivity extends BaseVbActivity<ActivitySplashBinding> {

    public SplashAdHelper splashHelper;
    public boolean mainStarted;
    public boolean adsReady;
    public boolean introDone;
    /**
     * Posted on the logo 700 ms after init and removed in onDestroy, so it cannot run on a
     * destroyed view.
     */
    public final RunnableAction revealTask = new RunnableAction(this, 11);

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean fitsSystemWindows() {
        return false;
    }

    @Override
    public void init() {
        // Marked before any other step, including the tamper check.
        App.state.splashShown = true;
        if (SignatureGuard.tampered.get()) {
            // 签名校验失败：终止进程，终止失败时永久阻塞
            try {
                // halt ends the process without running shutdown hooks; the sleep loop
                // (Integer.MAX_VALUE ms per round) keeps this thread from ever returning if halt
                // throws.
                Runtime.getRuntime().halt(0);
            } catch (Throwable ignored) {
            }
            while (true) {
                try {
                    Thread.sleep(2147483647L);
                } catch (Throwable ignored) {
                }
            }
        }
        View logo = getBinding().ivLogo;
        logo.setAlpha(0.35f);
        logo.setScaleX(0.86f);
        logo.setScaleY(0.86f);
        logo.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(520)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        // The 700 ms delay is longer than the 520 ms animation, so the task runs after the logo
        // has fully scaled in.
        logo.postDelayed(revealTask, 700);

        // With ads off there is no ad to wait for; the logo's intro still sets introDone.
        if (!AdSwitch.isEnabled()) {
            // With ads off, navigation waits only on introDone, and splashHelper stays null, so
            // onPause and onResume skip their ad handling.
            adsReady = true;
            return;
        }
        String appName = getString(R.string.app_name);
        SplashAdHelper helper = new SplashAdHelper(this,
                appName, appName,
                new DeferredAction(this, 22));
        // 广告加载超时后继续跳转
        helper.handler.postDelayed(helper.timeoutTask, 5000L);
        // If the ad SDK is not initialized, the helper moves on at once instead of requesting an
        // ad.
        if (!AdSdkState.initialized.get()) {
            helper.goNext();
        } else {
            try {
                HJSplashAdRequest request = new HJSplashAdRequest("YOUR_SPLASH_PLACEMENT_ID", null, null);
                request.setDisableAutoHideAd(true);
                request.setAppTitle(appName);
                request.setAppDesc(appName);
                helper.splashAd = new HJAdsSdkSplash(this, request, new SplashAdListener(helper));
                helper.splashAd.loadAdOnly();
            } catch (Throwable e) {
                Log.e("AdSplashHelper", "splash load exception", e);
                helper.goNext();
            }
        }
        splashHelper = helper;
    }

    @Override
    public boolean handleBack(boolean turn) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared while paused, so the ad flow does not jump while this screen is in the
        // background.
        if (splashHelper != null) splashHelper.canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (splashHelper != null) {
            // 从广告页返回时继续跳转
            if (splashHelper.canJump) splashHelper.goNext();
            splashHelper.canJump = true;
        }
    }

    @Override
    public void onDestroy() {
        // viewBinding can still be null if the activity is destroyed before init, so the view
        // cleanup is skipped in that case.
        if (viewBinding != null) {
            getBinding().ivLogo.animate().cancel();
            getBinding().ivLogo.removeCallbacks(revealTask);
        }
        if (splashHelper != null) {
            splashHelper.handler.removeCallbacks(splashHelper.timeoutTask);
            // Destroying the ad is wrapped so an SDK error does not stop the rest of the teardown;
            // the reference is cleared either way.
            try {
                HJAdsSdkSplash splashAd = splashHelper.splashAd;
                if (splashAd != null) splashAd.destroy();
            } catch (Throwable ignored) {
            }
            splashHelper.splashAd = null;
        }
        splashHelper = null;
        super.onDestroy();
    }

    public void navigateToMain() {
        // Callers can invoke this as each flag becomes true; only a call that finds both set goes
        // on.
        if (!adsReady || !introDone) {
            return;
        }
        if (SignatureGuard.tampered.get()) {
            // 签名校验失败：终止进程，终止失败时永久阻塞
            try {
                Runtime.getRuntime().halt(0);
            } catch (Throwable ignored) {
            }
            while (true) {
                try {
                    Thread.sleep(2147483647L);
                } catch (Throwable ignored) {
                }
            }
        }
        // mainStarted stops a second launch when, for example, both the timeout and an ad callback
        // reach this point.
        if (mainStarted || isFinishing()) {
            return;
        }
        mainStarted = true;
        startActivity(new Intent(this, MainActivity.class).putExtra("splash_done", true));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
