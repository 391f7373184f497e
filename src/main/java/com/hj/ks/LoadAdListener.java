package com.hj.ks;

/** Run by ReLoadUtil once the Kuaishou SDK is under the adapter's app id: starts the load. */
public interface LoadAdListener {
    void onLoadAd();
}
