package com.github.tvbox.osc.util;

import android.app.Dialog;

import java.util.concurrent.atomic.AtomicBoolean;

/** State of the device codec check: its dialog, and whether a probe runs or its prompt waits to show. */
public final class CodecCap {
    public static Dialog dialog;
    public static final AtomicBoolean probeRunning = new AtomicBoolean(false);
    public static final AtomicBoolean promptPending = new AtomicBoolean(false);

    private CodecCap() {
    }
}
