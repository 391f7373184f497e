/*
 * Wraps a WMNetworkInitListener so that each of its three callbacks is forwarded with unchanged
 * arguments. Calls are skipped when the delegate is null, and any Throwable thrown by the delegate
 * is caught and handed to LogLines.D instead of reaching the code that fired the callback.
 */
package com.quatatix.vivatb.utils;

import androidx.base.LogLines;

import com.quatatix.vivatb.WMNetworkInitListener;

public final class NetworkInitListenerWrapper implements WMNetworkInitListener {

    /**
     * May be null, and every callback checks it first, so wrapping null gives a listener that does
     * nothing.
     */
    private final WMNetworkInitListener listener;

    public NetworkInitListenerWrapper(WMNetworkInitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNetworkInitBefore(int i, Object o) {
        if (listener == null)
            return;
        try {
            // Catching Throwable also stops Errors thrown by the delegate, not only Exceptions.
            listener.onNetworkInitBefore(i, o);
        } catch (Throwable e) {
            LogLines.D(e, new StringBuilder("onNetworkInitBefore exception: "));
        }
    }

    @Override
    public void onNetworkInitFailed(int i, int i1, String s) {
        if (listener == null)
            return;
        try {
            listener.onNetworkInitFailed(i, i1, s);
        } catch (Throwable e) {
            LogLines.D(e, new StringBuilder("onNetworkInitFailed exception: "));
        }
    }

    @Override
    public void onNetworkInitSuccess(int i) {
        if (listener == null)
            return;
        try {
            listener.onNetworkInitSuccess(i);
        } catch (Throwable e) {
            LogLines.D(e, new StringBuilder("onNetworkInitSuccess exception: "));
        }
    }
}
