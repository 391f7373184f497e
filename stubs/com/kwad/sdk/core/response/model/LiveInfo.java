package com.kwad.sdk.core.response.model;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: a live stream a template points to. */
public class LiveInfo {
}
