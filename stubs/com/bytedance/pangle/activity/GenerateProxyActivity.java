package com.bytedance.pangle.activity;

import android.app.Activity;

/** Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: an activity its plugin ads show in (this stand-in shows them over the caller's activity). */
public class GenerateProxyActivity extends Activity {
}
