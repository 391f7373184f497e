/*
 * sendTracking fills the tracker's url macros, then send posts the url with no body. On each error
 * it calls itself with one fewer retry left, and only after the last one does it report the error
 * to the listener. A success is reported at once.
 */
package com.quatatix.vivacn.common.track;

import com.quatatix.vivatb.utils.HttpSender;
import com.quatatix.volley.NetworkResponse;
import com.quatatix.volley.VolleyError;

/** Hits tracking urls, with their macros filled, retrying as the tracker says. */
public class TrackManager {
    public interface Listener {
        void onSuccess(AdTracker tracker, NetworkResponse response);

        void onErrorResponse(AdTracker tracker, VolleyError error);
    }

    public static void sendTracking(final AdTracker tracker, BaseMacroCommon macros, boolean retry, boolean inQueue, final Listener listener) {
        if (tracker == null) return;
        final String url = macros != null ? macros.macroProcess(tracker.getUrl()) : tracker.getUrl();
        send(tracker, url, retry ? tracker.getRetryNum() : 0, listener);
    }

    private static void send(final AdTracker tracker, final String url, final int retriesLeft, final Listener listener) {
        HttpSender.send(url, null, new HttpSender.Callback() {
            @Override
            public void onResponse(NetworkResponse response) {
                if (listener != null) listener.onSuccess(tracker, response);
            }

            @Override
            public void onError(VolleyError error) {
                // Example: retryNum 2 with retry on gives up to three requests, and the listener
                // sees only the last error.
                if (retriesLeft > 0) send(tracker, url, retriesLeft - 1, listener);
                else if (listener != null) listener.onErrorResponse(tracker, error);
            }
        });
    }
}
