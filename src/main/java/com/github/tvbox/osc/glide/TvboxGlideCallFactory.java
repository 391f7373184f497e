/*
 * Supplies OkHttp calls for Glide. Each call uses the first available shared client. It turns
 * "@Key=value" extensions on the URL into request headers and strips them from the address.
 * Headers carries URL-encoded JSON. Any rewritten request without a User-Agent gets a fixed mobile
 * one.
 */
package com.github.tvbox.osc.glide;

import android.text.TextUtils;

import androidx.base.SharedHttpClients;
import androidx.base.SharedGson;

import com.google.gson.JsonObject;

import j$.net.URLDecoder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class TvboxGlideCallFactory implements Call.Factory {
    /**
     * Sent only on requests that were rewritten and that got no User-Agent from either an
     * extension or the Headers JSON.
     */
    private static final String DEFAULT_MOBILE_UA =
        "Dalvik/2.1.0 (Linux; U; Android 13; M2102J2SC Build/TKQ1.220829.002)";

    /**
     * Prefers SharedHttpClients.i, then SharedHttpClients.g. If both are null, every call gets a fresh client.
     */
    private static OkHttpClient currentClient() {
        OkHttpClient okHttpClient = SharedHttpClients.i;
        if (okHttpClient != null) {
            return okHttpClient;
        }
        OkHttpClient okHttpClient2 = SharedHttpClients.g;
        if (okHttpClient2 != null) {
            return okHttpClient2;
        }
        // The fresh client is not kept, so every call made in this state builds its own.
        return new OkHttpClient();
    }

    /**
     * Uses the same segment walk as the poster model. Each known key keeps its last value. JSON
     * headers are added first with addHeader, then Cookie, User-Agent and Referer are set with
     * header(), which replaces any same-named JSON header.
     */
    private static Request rewriteByUrlExtensions(Request request) {
        String url = request.url().toString();
        int atIndex = url.indexOf('@');
        if (atIndex < 0) {
            return request;
        }
        // Parses "@Key=value" extensions appended to the URL into request headers
        String baseUrl = url.substring(0, atIndex);
        String extensions = url.substring(atIndex);
        int length = extensions.length();
        String cookie = null;
        String headersJson = null;
        String userAgent = null;
        String referer = null;
        boolean known = false;
        int position = 0;
        while (position < length) {
            int keyStart = position + 1;
            int equalsIndex = extensions.indexOf('=', keyStart);
            if (equalsIndex < 0) {
                break;
            }
            int valueStart = equalsIndex + 1;
            int nextAt = extensions.indexOf('@', valueStart);
            if (nextAt < 0) {
                nextAt = length;
            }
            String key = extensions.substring(keyStart, equalsIndex);
            String value = extensions.substring(valueStart, nextAt);
            // A known key counts even when its value is empty, so the URL is still cut at '@'.
            known |= key.equals("User-Agent") || key.equals("Headers") || key.equals("Referer") || key.equals("Cookie");
            switch (key) {
                case "User-Agent":
                    userAgent = value;
                    break;
                case "Headers":
                    try {
                        // If decoding fails, headersJson stays null and the Headers extension is
                        // ignored.
                        headersJson = URLDecoder.decode(value, "UTF-8");
                    } catch (IOException | IllegalArgumentException ignored) {
                    }
                    break;
                case "Referer":
                    referer = value;
                    break;
                case "Cookie":
                    cookie = value;
                    break;
            }
            position = nextAt;
        }
        // With no recognised extension the '@' is part of the address, which stays as it is.
        if (!known) {
            return request;
        }
        Request.Builder builder = request.newBuilder().url(baseUrl);
        boolean hasUserAgent = false;
        if (!TextUtils.isEmpty(headersJson)) {
            try {
                JsonObject jsonObject = SharedGson.a.fromJson(headersJson, JsonObject.class);
                if (jsonObject != null) {
                    for (String name : jsonObject.keySet()) {
                        // A value that is not a primitive makes getAsString throw, which ends the
                        // loop. Headers already added stay on the request.
                        builder.addHeader(name, jsonObject.get(name).getAsString());
                        if ("User-Agent".equalsIgnoreCase(name)) {
                            hasUserAgent = true;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
            hasUserAgent = true;
        }
        if (!TextUtils.isEmpty(referer)) {
            builder.header("Referer", referer);
        }
        // The check for an existing User-Agent ignores case only for names that come from the
        // JSON.
        if (!hasUserAgent) {
            builder.header("User-Agent", DEFAULT_MOBILE_UA);
        }
        return builder.build();
    }

    @Override
    public Call newCall(Request request) {
        // The request is rewritten before the client is chosen, so whichever client is used sees
        // the extension-free URL.
        return currentClient().newCall(rewriteByUrlExtensions(request));
    }
}
