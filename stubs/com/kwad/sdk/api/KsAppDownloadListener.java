package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: progress of an app download (the plain ads download nothing). */
public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
