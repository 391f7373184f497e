package com.kwad.components.ct.response.model;

import com.kwad.components.ct.response.model.hotspot.HotspotInfo;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.sdk.core.response.model.PhotoInfo;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: a content photo, with its author, product and tube. */
public class CtPhotoInfo extends PhotoInfo {
    public String desc;
    public String subtitle;
    public String label;
    public String authorName;
    public String advertiserName;
    public String adAuthorText;
    public String photoDescription;
    public int imageRadius;
    public int defaultScene;
    public HotspotInfo hotspotInfo;
    public ProductInfo productInfo = new ProductInfo();
    /** The tube this photo is an episode of (null when none), and which episode. */
    public TubeInfo tubeInfo;
    public int episodeNumber;

    public static class ProductInfo {
        public long productId;
        public long price;
    }
}
