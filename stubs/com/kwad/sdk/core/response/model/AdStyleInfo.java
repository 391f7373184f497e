package com.kwad.sdk.core.response.model;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: how an ad is drawn on the play page. */
public class AdStyleInfo {
    public PlayDetailInfo playDetailInfo;

    public static class PlayDetailInfo {
        /** A product card (patch) shown over the play page. */
        public static class PatchEcInfo extends PlayDetailInfo {
            public String linkCode;
            public int platformTypeCode;
            public String strongStyleUserCommAmountSharing;
        }
    }
}
