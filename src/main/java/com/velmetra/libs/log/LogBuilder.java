package com.velmetra.libs.log;

import androidx.base.LogLines;

public final class LogBuilder {

    /**
     * Delegates to LogLines.q and returns its builder for callers to append to.
     */
    public static StringBuilder builder(String tag) {
        return LogLines.q(tag);
    }

    public static StringBuilder create(String tag) {
        return builder(tag);
    }
}
