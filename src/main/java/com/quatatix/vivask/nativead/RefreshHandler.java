/*
 * Handler that posts a refresh message each time scheduleRefresh is called, after delayMillis (100
 * ms by default); enabled is only stored and returned.
 */
package com.quatatix.vivask.nativead;

import android.os.Handler;
import android.os.Looper;

public class RefreshHandler extends Handler {
    static final int MSG_REFRESH = 87108;
    long delayMillis = 100; // 刷新间隔
    boolean enabled = true; // 启用
    public void scheduleRefresh() {
        sendEmptyMessageDelayed(MSG_REFRESH, delayMillis);
    }
    public RefreshHandler() {
        // Binds to the calling thread's Looper, which must already exist.
        super();
    }
    public RefreshHandler(Looper looper) {
        super(looper);
    }
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置是否启用刷新
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
