package com.quatatix.vivatb.common;

/** Holds the show-time settings a ready source is checked against. */
public interface ConfigHolder {
    Object getConfig();
}
