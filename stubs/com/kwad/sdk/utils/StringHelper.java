package com.kwad.sdk.utils;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: string checks. */
public class StringHelper {
    /** Null, empty, or the text "null". */
    public static boolean isNullString(String s) {
        return s == null || s.trim().isEmpty() || "null".equalsIgnoreCase(s.trim());
    }
}
