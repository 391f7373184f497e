package com.quatatix.vivacn.common.models;

/** Where a controller's ad is: none, loading, ready, playing, closed. */
public enum AdStatus {
    AdStatusNone,
    AdStatusLoading,
    AdStatusReady,
    AdStatusPlaying,
    AdStatusClose
}
