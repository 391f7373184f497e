package com.quatatix.vivatb.base;

/** What an adapter is connected to: the controller that hears its events. */
public interface WMAdBaseConnector {
}
