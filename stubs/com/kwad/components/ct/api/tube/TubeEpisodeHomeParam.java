package com.kwad.components.ct.api.tube;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the tube and episode a tube's content page opens on. */
public class TubeEpisodeHomeParam {
    public final long tubeId;
    public final int episodeNumber;

    public TubeEpisodeHomeParam(long tubeId, int episodeNumber) {
        this.tubeId = tubeId;
        this.episodeNumber = episodeNumber;
    }
}
