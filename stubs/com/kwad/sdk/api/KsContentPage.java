package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK (its content API), which can't be had here: a content page (a tube's episodes), and the items it plays. */
public interface KsContentPage {
    class ContentItem {
        public String id;
        public TubeData tubeData;
    }

    /** Which tube, and which episode of it, an item is. */
    class TubeData {
        public long tubeId;
        public String tubeName;
        public int episodeNumber;
        public int totalEpisodeCount;
    }
}
