/*
 * Runs the layer's HTTP calls off the caller's thread. send() queues each call on one background
 * thread, so calls run one at a time in submission order. request() makes the blocking connection
 * and returns the status and body. send() then passes 2xx responses to onResponse and other
 * statuses or any exception to onError, both on the worker thread.
 */
package com.quatatix.vivatb.utils;

import com.quatatix.volley.NetworkResponse;
import com.quatatix.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends the layer's reports and notices (GET or JSON POST) off the caller's thread. */
public final class HttpSender {
    /**
     * A single thread runs the queued sends one after another, first in first out.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Callback {
        void onResponse(NetworkResponse response);

        void onError(VolleyError error);
    }

    private HttpSender() {
    }

    /** POSTs the body (GETs when it is null); an empty url sends nothing. */
    public static void send(final String url, final String body, final Callback callback) {
        // A null or empty url returns at once, and no callback fires.
        if (url == null || url.isEmpty()) return;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkResponse r = request(url, body);
                    // With no callback, the response is dropped.
                    if (callback == null) return;
                    if (r.statusCode >= 200 && r.statusCode < 300) callback.onResponse(r);
                    else callback.onError(new VolleyError(r));
                } catch (Throwable t) {
                    // Catching Throwable routes every failure to onError instead of ending the
                    // worker task silently.
                    if (callback != null) callback.onError(new VolleyError(t));
                }
            }
        });
    }

    static NetworkResponse request(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each time out after 5000 ms.
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try {
            // With no body, the connection keeps its default method, GET.
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = c.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = c.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which can be null;
            // the null check below covers that.
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                // Reads in 4096-byte chunks until read returns 0 or -1.
                for (int n; (n = in.read(buf)) > 0; ) data.write(buf, 0, n);
                in.close();
            }
            return new NetworkResponse(code, data.toByteArray());
        } finally {
            // Disconnects in finally, so a failed call also releases the connection.
            c.disconnect();
        }
    }
}
