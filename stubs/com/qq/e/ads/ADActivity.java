package com.qq.e.ads;

import android.app.Activity;

/** Stand-in for the GDT (Tencent) ad SDK, which can't be had here:  the activity its full-screen ads show in (this stand-in shows them over the caller's activity). */
public class ADActivity extends Activity {
}
