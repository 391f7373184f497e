package com.github.tvbox.osc.ui.activity;

import android.app.Activity;

/**
 * Stand-in for the local player until src/main/java/.../LocalPlayActivity.java joins the build
 * (local playback issue): an empty screen that VideoListActivity starts with the chosen video.
 */
public class LocalPlayActivity extends Activity {
}
