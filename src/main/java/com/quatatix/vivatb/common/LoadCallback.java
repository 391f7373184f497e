package com.quatatix.vivatb.common;

/** A holder the app attaches to a controller's loads (held weakly). */
public interface LoadCallback {
}
