package com.kwad.sdk.core.response.model;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: one ad of a template. */
public class AdInfo {
    public AdBaseInfo adBaseInfo = new AdBaseInfo();
    public AdvertiserInfo advertiserInfo = new AdvertiserInfo();
    public AdStyleInfo adStyleInfo = new AdStyleInfo();

    public static class AdvertiserInfo {
        public String userName;
        public String advertiserName;
        public String adAuthorText;
        /** Whether the ad shows its user name rather than its advertiser's. */
        public boolean userNameVisible;
    }
}
