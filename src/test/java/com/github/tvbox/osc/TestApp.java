package com.github.tvbox.osc;

import com.github.tvbox.osc.base.App;

/**
 * Test code only: the app as tests and the start launcher run it, behind the signature check.
 * The check needs the APK's real signature and a native library that can't be had here, so it
 * would end the process; this starts the app as it goes on once the check has passed.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        init();
    }
}
