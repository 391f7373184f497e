package com.github.tvbox.osc.ui.activity;

import android.app.Activity;

/**
 * Stand-in for the home screen until src/main/java/.../MainActivity.java joins the build
 * (home-screen issue): an empty screen that the splash leads to.
 */
public final class MainActivity extends Activity {
}
