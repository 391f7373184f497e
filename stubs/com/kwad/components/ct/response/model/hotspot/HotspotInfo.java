package com.kwad.components.ct.response.model.hotspot;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the trending topic a photo belongs to. */
public class HotspotInfo {
    public String name;
}
