package com.kwad.sdk.api.tube;

/** Stand-in for the Kuaishou ad SDK (its content API), which can't be had here: which tube (and episode) a tube's page opens on. */
public class KSTubeDetailParam {
    public long tubeId;
    public int episodeNumber;
}
