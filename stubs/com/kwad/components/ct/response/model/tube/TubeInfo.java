package com.kwad.components.ct.response.model.tube;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: one tube (short drama). */
public class TubeInfo {
    public long tubeId;
    public String name;
    public String coverUrl;
    public long viewCount;
    public int totalEpisodeCount;
    public boolean finished;
}
