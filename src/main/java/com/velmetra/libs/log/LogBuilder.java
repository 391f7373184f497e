package com.velmetra.libs.log;

import androidx.base.t1;

public final class LogBuilder {

    /**
     * Delegates to t1.q and returns its builder for callers to append to.
     */
    public static StringBuilder builder(String tag) {
        return t1.q(tag);
    }

    public static StringBuilder create(String tag) {
        return builder(tag);
    }
}
