package com.kwad.sdk.api.model;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: why an ad was not shown (it lost the auction), as reported back to the network. */
public class AdExposureFailedReason {
    public int winEcpm;
    public String adUserName;
    public String adTitle;
    public int isShow;
    public int isClick;
}
