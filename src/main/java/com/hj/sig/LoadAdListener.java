package com.hj.sig;

/** Run by ReLoadUtil once the Sigmob SDK is under the adapter's app id: starts the load. */
public interface LoadAdListener {
    void onLoadAd();
}
